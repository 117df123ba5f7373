/*
 * Pages a ViewPager through a fixed list of ready-made views, using each view itself as its page
 * object, so the identity check in isViewFromObject ties pages to views.
 */
package com.calnovik.baselib.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> mViewList;

    public ViewPagerAdapter(@NonNull List<View> viewList){
        mViewList = viewList;
    }


    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViewList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view may have only one parent, so an old parent is emptied first; that clears all of
        // its children, not just this view.
        ViewParent viewParent = mViewList.get(position).getParent();
        if(viewParent!=null){
            ((ViewGroup)viewParent).removeAllViews();
        }
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
