/*
 * Sets this layout's background from XML attributes. A BackDrawable takes priority. Without one,
 * API 23 and newer use BackColor, which falls back to grey #d4d4d4, while older devices get that
 * grey even when BackColor is set.
 */
package com.calnovik.baselib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.calnovik.baselib.R;

public class StatusBarView extends LinearLayout {

    private  Context mContext;
    private int M_COLOR = Color.parseColor("#d4d4d4");
    private int mBackColor = 0;

    private Drawable mBackDrawable;


    public StatusBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, @Nullable AttributeSet attrs) {
        mContext = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StatusBarView);
        // M_COLOR is the fallback for an absent BackColor, so mBackColor is always a usable color
        // value.
        mBackColor = typedArray.getColor(R.styleable.StatusBarView_BackColor, M_COLOR);

        mBackDrawable = typedArray.getDrawable(R.styleable.StatusBarView_BackDrawable);
        // Both values are read before the TypedArray is recycled, because it must not be used
        // after that.
        typedArray.recycle();

        if (null != mBackDrawable) {
            setBackground(mBackDrawable);
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                setBackgroundColor(mBackColor);
            } else {
                setBackgroundColor(M_COLOR);
            }
        }

    }
}
