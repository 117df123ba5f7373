/*
 * Keeps one shared list of SlideView instances. When multi-slide is off, reporting a view calls
 * shrink on every other listed view and leaves only the reported view in the list.
 */
package com.calnovik.baselib.view;

import java.util.ArrayList;
import java.util.List;

class SlideManager {
    private static SlideManager mInstance = null;
    private List<SlideView> mSlideView = new ArrayList<>();
    private boolean mMutiSlide = false;

    public static SlideManager getInstance()
    {
        // Created lazily on the first call, without synchronization.
        if (mInstance == null){
            mInstance = new SlideManager();
        }

        return mInstance;
    }

    public void setMutiSlide(boolean isMuti)
    {
        mMutiSlide = isMuti;
    }

    public void onSlideView(SlideView slideView)
    {
        if (!mMutiSlide)
        {
            for (SlideView view : mSlideView)
            {
                if (view != slideView)
                {
                    view.shrink();
                }
            }
            mSlideView.clear();
        }

        // In multi-slide mode views accumulate here, each added only once.
        if (mSlideView.indexOf(slideView) == -1)
        {
            mSlideView.add(slideView);
        }
    }
}
