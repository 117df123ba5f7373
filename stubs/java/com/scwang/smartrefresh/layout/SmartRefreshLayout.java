package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout (not served by any registry): wraps the single content child
 * given in XML. Pulling down while the content is at its top, by at least the header's height,
 * refreshes; pulling up while it is at its end loads more (when load-more is enabled). Starting
 * one calls its listener and keeps the header (footer) shown until finishRefresh()
 * (finishLoadMore()).
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private View mContent;
    private View mHeader;
    private View mFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableLoadMore = true;
    private boolean mHeaderTranslationContent = true;
    private boolean mFooterTranslationContent = true;
    private boolean mRefreshing;
    private boolean mLoading;
    /** How far the content is pulled: above 0 uncovers the header, below 0 the footer. */
    private int mSpinner;
    private final int mTouchSlop;
    private float mDownY;
    private boolean mDragging;
    private boolean mPullingDown;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            mContent = getChildAt(0);
        }
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mHeader != null) {
            removeView(mHeader);
        }
        mHeader = (View) header;
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (mFooter != null) {
            removeView(mFooter);
        }
        mFooter = (View) footer;
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    /** Whether the content moves up with the footer (true) or the footer covers it. */
    public SmartRefreshLayout setEnableFooterTranslationContent(boolean enabled) {
        mFooterTranslationContent = enabled;
        requestLayout();
        return this;
    }

    /** Whether the content moves down with the header (true) or the header covers it. */
    public SmartRefreshLayout setEnableHeaderTranslationContent(boolean enabled) {
        mHeaderTranslationContent = enabled;
        requestLayout();
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    /** Starts a refresh after a full pull-down; false when none can start now. */
    private boolean startRefresh() {
        if (mRefreshing || mLoading || mRefreshListener == null) {
            return false;
        }
        mRefreshing = true;
        moveSpinner(heightOf(mHeader));
        mRefreshListener.onRefresh(this);
        return true;
    }

    /** Starts loading more after a full pull-up at the end; false when none can start now. */
    private boolean startLoadMore() {
        if (mRefreshing || mLoading || !mEnableLoadMore || mLoadMoreListener == null) {
            return false;
        }
        mLoading = true;
        moveSpinner(-heightOf(mFooter));
        mLoadMoreListener.onLoadMore(this);
        return true;
    }

    public SmartRefreshLayout finishRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            moveSpinner(0);
        }
        return this;
    }

    public SmartRefreshLayout finishLoadMore() {
        if (mLoading) {
            mLoading = false;
            moveSpinner(0);
        }
        return this;
    }

    /**
     * The pull position changes at once, so the content, header and footer jump to it. The
     * library's layout animates the spinner instead, both when it springs back and when it moves
     * into the refreshing or loading position.
     */
    private void moveSpinner(int spinner) {
        mSpinner = spinner;
        requestLayout();
        invalidate();
    }

    private int heightOf(View v) {
        if (v == null) {
            return 0;
        }
        if (v.getMeasuredHeight() == 0) {
            v.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        return v.getMeasuredHeight();
    }

    /** A drag of dy starts a pull when the content cannot scroll any further that way. */
    private boolean startsPull(float dy) {
        if (mRefreshing || mLoading || Math.abs(dy) <= mTouchSlop) {
            return false;
        }
        if (dy > 0) {
            mPullingDown = true;
            return mRefreshListener != null && (mContent == null || !mContent.canScrollVertically(-1));
        }
        mPullingDown = false;
        return mEnableLoadMore && mLoadMoreListener != null
                && (mContent == null || !mContent.canScrollVertically(1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    mDragging = startsPull(ev.getY() - mDownY);
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (!mDragging) {
                    mDragging = startsPull(dy);
                }
                if (mDragging) {
                    // The pull moves half as far as the finger and never past its start.
                    int spinner = (int) (dy / 2);
                    moveSpinner(mPullingDown ? Math.max(0, spinner) : Math.min(0, spinner));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // Released past the header (footer) height: start; otherwise spring back.
                    boolean started = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        started = mPullingDown ? mSpinner >= heightOf(mHeader) && startRefresh()
                                : -mSpinner >= heightOf(mFooter) && startLoadMore();
                    }
                    if (!started) {
                        moveSpinner(0);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (mContent != null) {
            measureChild(mContent, widthMeasureSpec, heightMeasureSpec);
            width = mContent.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
            height = mContent.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        }
        width = resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec);
        height = resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec);
        int edgeWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int edgeHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (mHeader != null) {
            mHeader.measure(edgeWidth, edgeHeight);
        }
        if (mFooter != null) {
            mFooter.measure(edgeWidth, edgeHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (mContent != null) {
            int offset = 0;
            if (mSpinner > 0 && mHeaderTranslationContent || mSpinner < 0 && mFooterTranslationContent) {
                offset = mSpinner;
            }
            int left = getPaddingLeft();
            int top = getPaddingTop() + offset;
            mContent.layout(left, top, left + mContent.getMeasuredWidth(), top + mContent.getMeasuredHeight());
        }
        if (mHeader != null) {
            int shown = Math.max(0, mSpinner);
            if (((RefreshHeader) mHeader).getSpinnerStyle() == SpinnerStyle.Scale) {
                mHeader.layout(0, 0, width, shown);
            } else {
                mHeader.layout(0, shown - mHeader.getMeasuredHeight(), width, shown);
            }
        }
        if (mFooter != null) {
            int shown = Math.max(0, -mSpinner);
            if (((RefreshFooter) mFooter).getSpinnerStyle() == SpinnerStyle.Scale) {
                mFooter.layout(0, height - shown, width, height);
            } else {
                mFooter.layout(0, height - shown, width, height - shown + mFooter.getMeasuredHeight());
            }
        }
    }
}
