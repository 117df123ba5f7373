/*
 * ViewPager whose swiping can be switched off with setCanScroll(false). While it is off, the pager
 * neither intercepts nor handles touch events, so touches stay with its children and pages change
 * only through code.
 */
package com.calnovik.baselib.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
    // 是否可以进行滑动
    private boolean mCanScrollView = true;

    public MyViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 设置false后事件交给子view
        if (!mCanScrollView) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here keeps the pager from taking a drag away from a child partway
        // through it.
        if (!mCanScrollView) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setCanScroll(boolean canScrollView) {
        mCanScrollView = canScrollView;
    }
}
