/*
 * Horizontal LinearLayout row that the user drags left to reveal views laid out past its own
 * width. onMeasure fixes the content to the view's width and measures the rest with no width
 * limit, so the overflow becomes the maximum scroll distance. A touch becomes a drag once
 * horizontal movement passes the touch slop. The row then follows the finger with scrollTo,
 * limited to the hidden width. On release, a Scroller run from computeScroll animates it open or
 * closed. A tap without a drag closes an open row and reports it through the callback.
 */
package com.calnovik.baselib.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 左滑显示隐藏按钮 (如"删除") 的列表行.
 * <p>
 * 构造时把 layoutId 布局 (横向) 加进来; setContentView 把行内容放在 id 为 rootId 的 ViewGroup
 * 的最前面, 宽度等于本视图宽度. 布局里排在内容右边的部分 (按钮) 平时在屏幕外, 左滑后露出.
 * 松手时滑过一半就展开, 否则收起; 一次只有一行展开 (SlideManager).
 * 单击 (没有滑动) 时回调 SlideViewCallback.onTouchSlideView, 参数为点击时是否已展开.
 */
public class SlideView extends LinearLayout {
    /**
     * Length of the open/close animation, in milliseconds.
     */
    private static final int SETTLE_DURATION = 200;

    private ViewGroup mContentRoot;
    private View mContent;
    private SlideViewCallback mCallback;
    private Scroller mScroller;
    private int mTouchSlop;

    //隐藏部分的宽度, 即最大滑动距离
    private int mHolderWidth = 0;
    private boolean mIsOpen = false;

    private float mDownX;
    private float mDownY;
    private int mDownScrollX;
    private boolean mDragging = false;

    /**
     * @param layoutId 行布局, 含内容容器和右侧隐藏的按钮
     * @param rootId   行布局里放内容的 (横向) ViewGroup 的 id, 可以是布局的根
     * @param callback 单击回调
     */
    public SlideView(Context context, int layoutId, int rootId, SlideViewCallback callback) {
        super(context);
        setOrientation(HORIZONTAL);
        mCallback = callback;
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        LayoutInflater.from(context).inflate(layoutId, this, true);
        // rootId may be the inflated layout's own root, because findViewById searches this view
        // and all its descendants.
        mContentRoot = (ViewGroup) findViewById(rootId);
    }

    /**
     * 设置行内容, 放在 rootId 容器的最前面 (替换之前设置的内容).
     */
    public void setContentView(View view) {
        // Removing the previous content means repeated calls replace it rather than stacking
        // views.
        if (mContent != null) {
            mContentRoot.removeView(mContent);
        }
        mContent = view;
        // Index 0 places the content to the left of whatever the layout already holds, such as the
        // hidden buttons.
        mContentRoot.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 立即收起 (不带动画), 列表复用行时也用它复位.
     */
    public void shrink() {
        // Aborting marks the scroller finished, so computeScroll stops moving the row after the
        // jump back to 0.
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        scrollTo(0, 0);
        mIsOpen = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // 内容固定为本视图的宽度, 其余部分按自身宽度排在右边
        if (mContent != null && width > 0) {
            ViewGroup.LayoutParams lp = mContent.getLayoutParams();
            // The content's width is set directly in its LayoutParams before the children are
            // measured.
            lp.width = width;
        }
        // An unlimited width spec makes LinearLayout report the sum of its children's widths. A
        // 1080 px row with a 200 px button measures 1280, so mHolderWidth becomes 200.
        super.onMeasure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);

        // 不限宽度时量出的是全部内容的宽度, 超出本视图的部分就是隐藏按钮的宽度
        mHolderWidth = Math.max(0, getMeasuredWidth() - width);
        // The row then reports only the parent's width; the extra part stays off to the right and
        // is reached by scrolling.
        setMeasuredDimension(width, getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down event is also recorded here, because when a child handles it,
                // onTouchEvent never sees it.
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // 横向滑动时从子视图 (如删除按钮) 手里接管事件
                if (isHorizontalDrag(ev)) {
                    beginDrag();
                    // Returning true sends the rest of the gesture to onTouchEvent, and the child
                    // that had it receives ACTION_CANCEL.
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                // Returning true on down keeps the rest of the gesture coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && isHorizontalDrag(ev)) {
                    beginDrag();
                }
                if (mDragging) {
                    // Dragging left increases scrollX. Starting at scrollX 0 and moving the finger
                    // 80 px left gives x = 80, which is then kept within 0 to mHolderWidth.
                    int x = mDownScrollX - (int) (ev.getX() - mDownX);
                    scrollTo(Math.max(0, Math.min(x, mHolderWidth)), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mDragging = false;
                    // 滑过一半展开, 否则收起
                    settle(getScrollX() > mHolderWidth / 2);
                } else {
                    // The state is saved before settle(false) clears mIsOpen, so the callback
                    // learns whether the row was open when tapped.
                    boolean open = mIsOpen;
                    if (open) {
                        settle(false);
                    }
                    // performClick runs any click listener and sends the accessibility click
                    // event.
                    performClick();
                    if (mCallback != null) {
                        mCallback.onTouchSlideView(open, this);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // A cancel during a drag settles by the same halfway rule as a release. A
                    // cancel without a drag leaves the row where it is.
                    settle(getScrollX() > mHolderWidth / 2);
                }
                return true;
            default:
                return true;
        }
    }

    private void startTouch(MotionEvent ev) {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        mDownX = ev.getX();
        mDownY = ev.getY();
        // Drag distance is measured from the scroll position at touch-down, so dragging an open
        // row continues from its open offset.
        mDownScrollX = getScrollX();
        mDragging = false;
    }

    private boolean isHorizontalDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        // With mHolderWidth 0 nothing is hidden, so no drag starts. dx > dy means the movement
        // must be more horizontal than vertical.
        return mHolderWidth > 0 && dx > mTouchSlop && dx > dy;
    }

    private void beginDrag() {
        mDragging = true;
        // 不让列表在横滑时上下滚动; 其它已展开的行收起
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        SlideManager.getInstance().onSlideView(this);
    }

    private void settle(boolean open) {
        // mIsOpen changes when the animation starts, not when it ends.
        mIsOpen = open;
        int target = open ? mHolderWidth : 0;
        // For example, released at scrollX 120 with a hidden width of 200: 120 > 100, so it opens,
        // scrolling another 80 px over 200 ms.
        mScroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, SETTLE_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Each frame moves to the scroller's current position and schedules another
            // computeScroll until the animation finishes.
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    public interface SlideViewCallback {
        /**
         * 单击行时回调.
         *
         * @param open 点击时这一行是否已展开 (展开的行点击后会收起)
         * @param view 被点击的行
         */
        void onTouchSlideView(boolean open, SlideView view);
    }
}
