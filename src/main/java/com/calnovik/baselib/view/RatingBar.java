/*
 * Horizontal row of clickable star images for picking a whole-number rating. Styled attributes set
 * the star count, the spacing, the size and the empty and filled drawables, with built-in defaults
 * for any that are left out. initRate then adds one RateItemView per star and starts with all of
 * them filled. Tapping a star sets the rating to that star's position, counted from 1, and setRate
 * repaints the stars to match; getRate returns the last value set.
 */
package com.calnovik.baselib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnovik.baselib.R;

import java.util.ArrayList;
import java.util.List;

public class RatingBar extends LinearLayout {
    private Context mContext;
    private int mRateMax      = 5;
    private int mRate         = 0;//当前评分，设置后最小为1
    private int mRateMargin;//星星之间的边距值
    private int mRateDrawableSize;

    private Drawable mEmptyDrawable;
    private Drawable mFillDrawable;
    private List<ImageView> mRateView;

    public RatingBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, @Nullable AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        mContext = context;
        final TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.RatingBar);
        mRateMax = a.getInt(R.styleable.RatingBar_MaxRate, 5);

        mEmptyDrawable = a.getDrawable(R.styleable.RatingBar_EmptyRateDrawable);
        mFillDrawable = a.getDrawable(R.styleable.RatingBar_FillRateDrawable);
        // The defaults are 5dp spacing and a 25dp star size, converted with dip2px; at density 2
        // these become 10px and 50px.
        mRateMargin = a.getDimensionPixelSize(R.styleable.RatingBar_RateDrawableMargin, dip2px(context, 5));
        mRateDrawableSize = a.getDimensionPixelSize(R.styleable.RatingBar_RateDrawableSize, dip2px(context, 25));
        // Must come after every read from the TypedArray; the drawable fallbacks below read from
        // the resources directly.
        a.recycle();

        if (mEmptyDrawable == null) {
            mEmptyDrawable = mContext.getResources().getDrawable(R.drawable.rate_empty);
        }

        if (mFillDrawable == null) {
            mFillDrawable = mContext.getResources().getDrawable(R.drawable.rate_fill);
        }
        initRate();
    }

    private void initRate () {
        mRateView = new ArrayList<>();

        // Star i gets index i, which its click handler turns into a rating of i + 1.
        for (int i = 0; i < mRateMax; i++) {
            ImageView rateView = getRateView(i);
            addView(rateView);
            mRateView.add(rateView);
        }
        // A new bar shows every star filled.
        setRate(mRateMax);
    }

    private ImageView getRateView(int index) {
        LinearLayout.LayoutParams params = new LayoutParams(mRateDrawableSize, mRateDrawableSize);
        // Only the stars after the first get a left margin, so there is space between stars but
        // none before the first.
        if (index > 0) {
            params.setMargins(mRateMargin, 0, 0, 0);
        }
        params.gravity = Gravity.CENTER_VERTICAL;
        RateItemView iv = new RateItemView(mContext, index);
        iv.setImageDrawable(mEmptyDrawable);
        iv.setLayoutParams(params);
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                RateItemView rateItemView = (RateItemView) view;

                setRate(rateItemView.getIndex() + 1);
            }
        });

        return iv;
    }

    public void setRate(int rate) {

        // Zero or negative values become 1, so at least one star is always filled.
        rate = rate <= 0 ? 1 : rate;

        // Example with mRateMax 5: setRate(3) fills indices 0 to 2 and empties 3 and 4. A rate
        // above 5 fills every star and is still stored as given.
        for (int i = 0; i < mRateMax; i++) {
            if (i < rate) {
                mRateView.get(i).setImageDrawable(mFillDrawable);
            } else {
                mRateView.get(i).setImageDrawable(mEmptyDrawable);
            }
        }

        mRate = rate;
    }

    public int getRate() {
        return mRate;
    }

    /**
     * dip 和 px 转换
     */
    private int dip2px(Context context, float dpValue) {
        // The cast truncates toward zero, so 25dp at density 1.5 gives 37.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale);
    }

    /**
     * px 和 dip转换
     */
    private int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale);
    }

    /**
     * sp 和 px 转换
     */
    private int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale);
    }

    private int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale);
    }

    /**
     * ImageView that keeps its position in the row, so the click handler can read which star was
     * tapped.
     */
    class RateItemView extends AppCompatImageView {
        private int mIndex = 0;

        public RateItemView(Context context) {
            super(context);
        }

        /**
         * getRateView uses this constructor; the other constructors leave the index at 0.
         */
        public RateItemView(Context context, int index) {
            super(context);
            mIndex = index;
        }

        public RateItemView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public int getIndex() {
            return mIndex;
        }
    }
}
