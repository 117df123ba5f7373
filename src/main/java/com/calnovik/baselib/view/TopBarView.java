/*
 * Builds a fixed three-part title bar entirely in code: every child view is created in the
 * constructor and placed with RelativeLayout rules, and only the texts, the icon and the
 * background come from the layout. One shared click listener tells the two buttons apart by
 * identity and forwards to a single optional OnTitleBarListener. onMeasure forces the default
 * height whenever the layout leaves the height open, and the margins of the title keep it clear of
 * both buttons.
 */
package com.calnovik.baselib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnovik.baselib.R;
import com.calnovik.baselib.Utils.DensityUtils;

/**
 * 标题栏: 左边返回按钮, 中间标题, 右边文字按钮.
 * 布局属性: TitleText 标题, RightText 右侧文字, LeftDrawable 返回图标 (默认 @drawable/back).
 * 点击左边回调 OnTitleBarListener.onClicked(v, ACTION_LEFT, null),
 * 点击右边回调 onClicked(v, ACTION_RIGHT, 右侧文字).
 */
public class TopBarView extends RelativeLayout {
    //左边 (返回) 被点击
    private static final int ACTION_LEFT = 2;
    //右边被点击
    private static final int ACTION_RIGHT = 3;
    //未指定高度时的高度 dp
    private static final int DEFAULT_HEIGHT = 48;

    /**
     * Its width equals DEFAULT_HEIGHT, so at the default bar height the back button is a square.
     */
    private ImageView mLeftView;
    private TextView mCenterView;
    private TextView mRightView;
    private OnTitleBarListener mListener;

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Every value is read before recycle() at the next lines, because the TypedArray must not
        // be used after it is recycled.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TopBarView);
        String title = array.getString(R.styleable.TopBarView_TitleText);
        String right = array.getString(R.styleable.TopBarView_RightText);
        Drawable left = array.getDrawable(R.styleable.TopBarView_LeftDrawable);
        array.recycle();
        if (left == null) {
            left = getResources().getDrawable(R.drawable.back);
        }

        // Twelve dp on each side of the 48dp icon leaves 24dp for the drawable. CENTER_INSIDE only
        // scales a drawable down, so a larger icon is shrunk and a smaller one keeps its size.
        int padding = DensityUtils.dp2px(getContext(), 12);

        mLeftView = new ImageView(context);
        mLeftView.setImageDrawable(left);
        mLeftView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mLeftView.setPadding(padding, padding, padding, padding);
        LayoutParams leftParams = new LayoutParams(DensityUtils.dp2px(getContext(), DEFAULT_HEIGHT), LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(mLeftView, leftParams);

        mCenterView = new TextView(context);
        mCenterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mCenterView.setTextColor(getResources().getColor(R.color.text_black));
        mCenterView.setGravity(Gravity.CENTER);
        mCenterView.setSingleLine(true);
        // With 68dp margins on each side, a title on a 360dp wide bar gets at most 224dp of width
        // before it ends in an ellipsis.
        mCenterView.setEllipsize(TextUtils.TruncateAt.END);
        mCenterView.setText(title);
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        centerParams.addRule(CENTER_IN_PARENT);
        // 两边各留出返回按钮的宽度, 长标题不会盖住按钮
        centerParams.leftMargin = DensityUtils.dp2px(getContext(), DEFAULT_HEIGHT + 20);
        centerParams.rightMargin = DensityUtils.dp2px(getContext(), DEFAULT_HEIGHT + 20);
        addView(mCenterView, centerParams);

        mRightView = new TextView(context);
        mRightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mRightView.setTextColor(getResources().getColor(R.color.text_black));
        mRightView.setGravity(Gravity.CENTER);
        mRightView.setSingleLine(true);
        // The right text has no vertical padding, but its height is MATCH_PARENT, so the whole bar
        // height can be tapped.
        mRightView.setPadding(padding, 0, padding, 0);
        mRightView.setText(right);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(mRightView, rightParams);

        // The superclass constructor has already applied any android:background from the layout,
        // so white is used only when the layout gives none.
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.white));
        }

        // mClickListener is a field initializer, and field initializers run right after super(),
        // so it is already set at this point.
        mLeftView.setOnClickListener(mClickListener);
        mRightView.setOnClickListener(mClickListener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 布局里没给定高度时用默认高度
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // An AT_MOST spec (wrap_content) or an UNSPECIFIED spec becomes an exact 48dp. An
            // EXACTLY spec from the layout is kept as it is.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(DensityUtils.dp2px(getContext(), DEFAULT_HEIGHT), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The listener may be null. Clicks are then ignored.
     */
    public void setListener(OnTitleBarListener listener) {
        mListener = listener;
    }

    /**
     * 标题 TextView
     */
    public TextView getCenterTextView() {
        // This is the live view, so setText on it replaces the title from the layout.
        return mCenterView;
    }

    /**
     * 右侧文字按钮
     */
    public TextView getRightTextView() {
        return mRightView;
    }

    /**
     * It is shared by both buttons, and the clicked view says which one fired.
     */
    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener == null) {
                return;
            }
            if (v == mLeftView) {
                mListener.onClicked(v, ACTION_LEFT, null);
            } else if (v == mRightView) {
                // The text is read at click time, so it reflects any later setText made through
                // getRightTextView().
                mListener.onClicked(v, ACTION_RIGHT, mRightView.getText().toString());
            }
        }
    };

    /**
     * ACTION_LEFT and ACTION_RIGHT are private, so implementers have to compare against the
     * numbers 2 and 3.
     */
    public interface OnTitleBarListener {
        /**
         * @param v      被点击的视图
         * @param action 2 左边 (返回), 3 右边
         * @param extra  右边被点击时为右侧文字, 左边为 null
         */
        void onClicked(View v, int action, String extra);
    }
}
