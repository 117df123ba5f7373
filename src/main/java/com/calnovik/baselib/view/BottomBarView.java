/*
 * Builds a bottom tab bar from icon-and-text items, each a BarItem appended to the inflated
 * item_layout and given an index equal to its position. Items show no icon until setCurrentItem
 * runs, which selects the matching item, deselects the rest and, if a ViewPager was attached,
 * moves it to the same page. A tap goes through onClick into that same selection path and then to
 * the optional callback. Colors, text size and icon size are read once from attributes in the
 * constructor, and every item added afterwards uses them.
 */
package com.calnovik.baselib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnovik.baselib.R;

import java.util.ArrayList;
import java.util.List;

public class BottomBarView extends LinearLayout implements View.OnClickListener {
    //容器
    private LinearLayout mItemLayout;
    //底部栏各项
    private List<BarItem> mItemImage;
    /**
     * Optional; while null, selection changes only the bar's own items.
     */
    private ViewPager mViewPager;

    private BottomClickCallback mCallback;

    //文字选中颜色
    private int mTextSelectColor;
    //文字未选中颜色
    private int mTextUnSelectColor;
    //文字大小
    private int mItemTextSize;
    //图标Px
    private int mImageSize;

    private Context mContext;

    public BottomBarView(Context context) {
        this(context, null);
    }

    public BottomBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Both colors default to opaque black, so without these attributes selected and unselected
        // text look the same.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomBarView);
        mTextSelectColor = typedArray.getColor(R.styleable.BottomBarView_TextSelectColor, 0xff000000);
        mTextUnSelectColor = typedArray.getColor(R.styleable.BottomBarView_TextUnSelectColor, 0xff000000);
        // The text size is kept in sp: the pixel value read (default 14sp turned into px) is
        // turned back into sp here and into px again in BarItem. At scaledDensity 3, 14sp gives
        // 42px, then 14, then 42px; the int casts drop fractions, so 15px at scaledDensity 2
        // becomes 7 and then 14px.
        mItemTextSize = px2sp(mContext, typedArray.getDimensionPixelSize(R.styleable.BottomBarView_TextSize, sp2px(mContext, 14)));
        // Icon edge in pixels; the default 25dp becomes 50px at density 2.
        mImageSize = typedArray.getDimensionPixelSize(R.styleable.BottomBarView_ImageSize, dip2px(mContext, 25));
        typedArray.recycle();
        // Passing this as the parent attaches the layout, so view is this bar and item_layout is
        // looked up among its children.
        View view = LayoutInflater.from(mContext).inflate(R.layout.bottom_bar_view, this);
        mItemLayout = (LinearLayout) view.findViewById(R.id.item_layout);
        initView(context);
    }

    private void initView(Context context) {
        // List order equals index order, since each new item's index is the list size at the time
        // it is added.
        mItemImage = new ArrayList<>();
    }

    /**
     * 和setCurrentItem配合使用
     *
     * @param normal 普通图标
     * @param select 被选中需要变化的图标
     * @param text   文字
     */
    public BottomBarView addDrawableBars(@IdRes int[] normal, @IdRes int[] select, String[] text) {
        // When the three arrays differ in length nothing is added and the bar is returned
        // unchanged.
        if (normal.length != select.length || normal.length != text.length) {
            return this;
        }
        for (int i = 0; i < normal.length; i++) {
            addDrawableBar(normal[i], select[i], text[i]);
        }
        return this;
    }

    /**
     * 和setCurrentItem配合使用
     *
     * @param normal 普通图标
     * @param select 被选中需要变化的图标
     * @param text   文字
     */
    public BottomBarView addDrawableBar(@DrawableRes int normal, @DrawableRes int select, String text) {
        // Uses the icon size read from attributes in the constructor.
        return addDrawableBar(normal, select, text, mImageSize);
    }

    /**
     * @param normal    普通图标
     * @param select    被选中需要变化的图标
     * @param text      文字
     * @param imageSize 图片尺寸
     */
    public BottomBarView addDrawableBar(@DrawableRes int normal, @DrawableRes int select, String text, int imageSize) {
        // The index is the current count, so the first item gets 0 and the second 1; it matches
        // ViewPager pages only when items are added in page order.
        BarItem barItem = new BarItem(mContext, normal, select, text, mItemImage.size(), imageSize);
        mItemImage.add(barItem);
        // The bar itself handles clicks for every item, which is what lets onClick cast the view
        // to BarItem.
        barItem.setOnClickListener(this);
        mItemLayout.addView(barItem);
        return this;
    }

    /**
     * @param index      图片所在位置
     * @param smoothScroll ViewPager 滚动方式
     */
    public void setCurrentItem(int index, boolean smoothScroll) {
        // An index at or above the count is ignored entirely; a negative one passes, matches no
        // item, deselects them all and still reaches the ViewPager.
        if (index < mItemImage.size()) {
            for (BarItem image : mItemImage) {
                if (image.getIndex() == index) {
                    image.setSelected(true);
                } else {
                    image.setSelected(false);
                }
            }

            if (mViewPager != null) {
                mViewPager.setCurrentItem(index, smoothScroll);
            }
        }
    }

    public void setCallback(BottomClickCallback callback) {
        mCallback = callback;
    }

    public void setWithViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    @Override
    public void onClick(View v) {
        BarItem b = (BarItem) v;
        // Passing false makes a tap jump straight to the page instead of scrolling.
        setCurrentItem(b.getIndex(), false);
        if (mCallback != null) {
            mCallback.onBottomClick(b.getIndex());
        }
    }

    /**
     * One tab: an ImageView placed above a bottom-aligned TextView inside a RelativeLayout, using
     * the enclosing bar's colors and sizes.
     */
    class BarItem extends RelativeLayout {
        @DrawableRes
        private int mNormal, mSelect;
        private ImageView mImageView;
        private TextView mTextView;
        private String mText;
        private int mIndex;

        private int mSize;
        private int mMinHeight;


        /**
         * Only the six-argument constructor creates the child views; this one and the next leave
         * them unset.
         */
        public BarItem(Context context) {
            super(context);
        }

        public BarItem(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public BarItem(Context context, @DrawableRes int normal, @DrawableRes int select, String text, int index, int imageSize) {
            super(context);
            initView(normal, select, text, index, imageSize);
        }

        public int getIndex() {
            return mIndex;
        }

        /**
         * Swaps both the drawable and the text color; since initView sets no drawable, this is
         * also what first makes an icon appear.
         */
        @Override
        public void setSelected(boolean selected) {
            if (selected) {
                mImageView.setImageDrawable(mContext.getResources().getDrawable(mSelect));
                mTextView.setTextColor(mTextSelectColor);
            } else {
                mImageView.setImageDrawable(mContext.getResources().getDrawable(mNormal));
                mTextView.setTextColor(mTextUnSelectColor);
            }
        }

        /**
         * Same as the five-argument form but with the bar's attribute icon size.
         */
        private void initView(@DrawableRes int normal, @DrawableRes int select, String text, int index) {
            initView(normal, select, text, index, mImageSize);
        }

        private void initView(@DrawableRes int normal, @DrawableRes int select, String text, int index, int imageSize) {
            mNormal = normal;
            mSelect = select;
            mText = text;
            mIndex = index;

            mTextView = new TextView(mContext);
            mTextView.setGravity(Gravity.CENTER);
            // mItemTextSize is in sp, so it is converted back to pixels for the paint.
            mTextView.getPaint().setTextSize(sp2px(mContext, mItemTextSize));
            mTextView.setText(mText);
            // A generated id lets the image's ABOVE rule point at the text view.
            int textId = View.generateViewId();
            mTextView.setId(textId);
            LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The 5 here is raw pixels, not dp.
            textParams.setMargins(0, 5, 0, 0);
            textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mTextView.setLayoutParams(textParams);

            //计算文字高度
            float textHeight = mTextView.getPaint().getFontSpacing();
            //最小高度 = 文字高度 + 图标尺寸 + 5dp
            mMinHeight += textHeight;
            // Example: text 84px tall, a 68px icon and 5dp at density 2 give 84 + 68 + 10 =
            // 162px.
            mMinHeight += imageSize;
            mMinHeight += dip2px(mContext, 5);

            mImageView = new ImageView(mContext);
            LayoutParams imageParams = new LayoutParams(imageSize, imageSize);
            imageParams.setMargins(0, 0, 0, 0);
            imageParams.addRule(RelativeLayout.ABOVE, textId);
            // -1 is RelativeLayout.TRUE, which switches the rule on.
            imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            mImageView.setLayoutParams(imageParams);
            // FIT_XY stretches the drawable to the square imageSize box without keeping its aspect
            // ratio.
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);

            addView(mImageView);
            addView(mTextView);

            // The item height is fixed at the computed minimum, and weight 1 with bottom gravity
            // lets the items share the row.
            LinearLayout.LayoutParams rParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mMinHeight);
            rParams.gravity = Gravity.BOTTOM;
            rParams.weight = 1;
            setLayoutParams(rParams);
        }


    }

    /**
     * Truncates rather than rounds: 5dp at density 1.5 gives 7.5, stored as 7.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale);
    }

    private int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale);
    }

    /**
     * Inverse of sp2px; both use scaledDensity, so they follow the user's font scale.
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
     * Called after the bar has already updated its selection for the tapped index.
     */
    public interface BottomClickCallback {
        void onBottomClick(int index);
    }
}
