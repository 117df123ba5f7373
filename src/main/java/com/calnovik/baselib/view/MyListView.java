/*
 * ListView whose height is measured with an AT_MOST limit. By default the limit is large enough
 * for every row; otherwise it is capped at the pixel height given through setMaxSize.
 */
package com.calnovik.baselib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {
    private Integer mMaxSize = 0;

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxSize(Integer maxSize) {
        mMaxSize = maxSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A max size of 0 means no cap. For example, setMaxSize(600) lets the list grow to at most
        // 600px, and its rows scroll beyond that.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxSize == 0 ? Integer.MAX_VALUE >> 2
                        : mMaxSize,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
