/*
 * Draws the view's drawable in one of three modes chosen by a styled attribute: clipped to a
 * circle whose size the view forces, clipped to a rectangle whose four corners each have their own
 * radius, or drawn normally. The attributes are read once at construction. onMeasure and onDraw
 * both branch on the same mode value. onDraw turns the drawable into a bitmap that a clamped
 * BitmapShader paints through either a circle or a rounded-rect path.
 */
package com.calnovik.baselib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.calnovik.baselib.R;

public class RoundImageView extends AppCompatImageView {
    private Paint mPaint;
    /**
     * Circle radius in pixels; in mode 1 the view is sized to twice this and the circle is centred
     * at (radius, radius).
     */
    private int mRadius = 0;
    /**
     * Mode read from RoundType: 1 circle, 2 rounded rectangle, 3 plain ImageView drawing.
     */
    private int mDrawType = 0;
    /**
     * Corner radii in pixels, used only by mode 2.
     */
    private int mLeftTopRadius = 0;
    private int mLeftBottonRadius = 0;
    private int mRightTopRadius = 0;
    private int mRightBottonRadius = 0;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttribute(context,attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttribute(context,attrs);
    }

    private void initAttribute(Context context,AttributeSet attrs)
    {
        // Missing attributes fall back to the defaults given here: a 40dp radius, mode 3, and 5dp
        // for each corner.
        TypedArray typedAttribute = context.obtainStyledAttributes(attrs,
                R.styleable.RoundImageView);
        mRadius = typedAttribute.getDimensionPixelSize(R.styleable.RoundImageView_Radius, dip2px(40));
        mDrawType = typedAttribute.getInt(R.styleable.RoundImageView_RoundType, 3);
        mLeftTopRadius = typedAttribute.getDimensionPixelSize(R.styleable.RoundImageView_LeftTopRadius, dip2px(5));
        mRightTopRadius = typedAttribute.getDimensionPixelSize(R.styleable.RoundImageView_RightTopRadius, dip2px(5));
        mLeftBottonRadius = typedAttribute.getDimensionPixelSize(R.styleable.RoundImageView_LeftBottomRadius, dip2px(5));
        mRightBottonRadius = typedAttribute.getDimensionPixelSize(R.styleable.RoundImageView_RightBottomRadius, dip2px(5));
        typedAttribute.recycle();
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Mode 1 replaces the measured size with a square twice the radius, whatever the parent's
        // measure specs allow; a 40px radius gives 80x80.
        if(mDrawType == 1) setMeasuredDimension(mRadius * 2, mRadius * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint = new Paint();

        // With no drawable, or if no bitmap can be made from it, the view falls back to normal
        // ImageView drawing.
        if (getDrawable() == null) {
            super.onDraw(canvas);
            return;
        } else {
            Bitmap b = drawableToBitmap(getDrawable());
            if (b == null) {
                super.onDraw(canvas);
                return;
            }
            // CLAMP repeats the edge pixels wherever the shape reaches past the scaled bitmap.
            BitmapShader bitmapShader = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            if (mDrawType == 1) {
                // Scales so the shorter bitmap side equals the diameter: radius 40 with a 200x100
                // bitmap gives 80 / 100 = 0.8, so the image becomes 160x80 and the circle covers
                // its left 80x80 part.
                float scale = mRadius * 2 * 1.0f / Math.min(b.getHeight(), b.getWidth());
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);

                bitmapShader.setLocalMatrix(matrix);
                mPaint.setShader(bitmapShader);
                canvas.drawCircle(mRadius, mRadius, mRadius, mPaint);
            } else if (mDrawType == 2) {
                // Each axis is stretched separately to fill the view, so the aspect ratio is not
                // kept: a 300x150 view over a 100x100 bitmap scales by 3 and 1.5.
                float scaleX = getWidth() * 1.0f / b.getWidth();
                float scaleY = getHeight() * 1.0f / b.getHeight();
                Matrix matrix = new Matrix();
                matrix.setScale(scaleX, scaleY);
                bitmapShader.setLocalMatrix(matrix);

                mPaint.setShader(bitmapShader);
                mPaint.setAntiAlias(true);
                Path p = new Path();
                // Path expects x,y radius pairs going clockwise from top-left: top-left,
                // top-right, bottom-right, bottom-left.
                float[] radiusArray = new float[] { mLeftTopRadius, mLeftTopRadius, mRightTopRadius, mRightTopRadius, mRightBottonRadius, mRightBottonRadius, mLeftBottonRadius, mLeftBottonRadius };
                p.addRoundRect(new RectF(0,0,getWidth(),getHeight()),radiusArray, Path.Direction.CW);
                canvas.drawPath(p, mPaint);
            } else if (mDrawType == 3) {
                // Mode 3 draws like a normal ImageView; any other mode value leaves the canvas
                // untouched when a drawable is set.
                super.onDraw(canvas);
            }
        }
    }

    /**
     * A BitmapDrawable gives its own bitmap. Any other drawable is rendered into a new ARGB_8888
     * bitmap the size of the view, with its bounds set to the whole view, so the bitmap's pixels
     * map one-to-one onto view coordinates.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            drawable.getIntrinsicWidth();
            drawable.getIntrinsicHeight();
            Bitmap bitmap = Bitmap.createBitmap(getWidth(),
                    getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
    }

    /**
     * dip转换px
     */
    private int dip2px(int dipValue) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts with the screen density and truncates: 40dp at density 2.0 gives 80px, and 5dp
        // at 1.5 gives 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }
}
