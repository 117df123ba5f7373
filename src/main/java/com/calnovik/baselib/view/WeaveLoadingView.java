/*
 * Draws a circle filled from the bottom by a moving wave, with the percentage printed in the
 * middle, and redraws every 10 ms. The constructor reads colors and text size from attributes and
 * prepares two paints. mSRCPaint draws the circle into an offscreen bitmap, then mPaint draws the
 * wave path there with SRC_IN, so the wave appears only where the circle has pixels. onMeasure
 * accepts only exact sizes, onSizeChanged resizes the bitmap, and onDraw advances the phase x,
 * rebuilds the wave at the level set by setPercent, composites the result and schedules the next
 * frame.
 */
package com.calnovik.baselib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.calnovik.baselib.R;

public class WeaveLoadingView extends View {

    private Paint mPaint,mSRCPaint;
    private Path mPath;
    /**
     * SRC_IN keeps source pixels only where the destination already has alpha, which is what clips
     * the wave to the circle.
     */
    private PorterDuffXfermode mMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    /**
     * Circle and wave are composed in this offscreen bitmap, which is resized to the view, so
     * only that area ever reaches the screen.
     */
    private Bitmap mBitmap;
    /**
     * mCanvas draws into mBitmap and is replaced together with it in onSizeChanged.
     */
    private Canvas mCanvas;

    /**
     * Horizontal phase of the wave, stepping by one pixel each frame from 0 to mWidth and then
     * back to 0.
     */
    private int x;
    private int y;

    private int mWidth;
    private int mHeight;

    /**
     * Expected range is 0 to 100 and is not clamped; values above 100 put the surface above the
     * view's top.
     */
    private int mPercent;

    private boolean isLeft = false;
    private int isUp = 1;

    private Paint mTextPaint;
    private int mTextSize = 20;
    private int mTextColor = Color.BLACK;
    private boolean mShowText = true;

    private int mBgCOlor = Color.WHITE;
    private int mWeaveColor = Color.BLUE;

    public WeaveLoadingView(Context context) {
        this(context, null);
    }

    public WeaveLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeaveLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WeaveLoadingView);

        mTextColor = array.getColor(R.styleable.WeaveLoadingView_PercentTextColor, Color.BLACK);
        // The default of 14sp is converted with scaledDensity (for example, 2.0 gives 28), and
        // Paint.setTextSize later uses the value as pixels.
        mTextSize = array.getDimensionPixelSize(R.styleable.WeaveLoadingView_PercentTextSize, sp2px(context, 14));

        mBgCOlor = array.getColor(R.styleable.WeaveLoadingView_BgColor, Color.WHITE);
        mWeaveColor = array.getColor(R.styleable.WeaveLoadingView_WeaveColor, Color.BLUE);
        array.recycle();

        //初始化画笔
        mPaint = new Paint();
        mPaint.setStrokeWidth(10);

        //初始化路径
        mPath = new Path();

        //打开抗锯齿
        mPaint.setAntiAlias(true);

        //设置画笔颜色
        mPaint.setColor(mWeaveColor);


        //初始化另一个画笔
        mSRCPaint = new Paint();
        mSRCPaint.setAntiAlias(true);


        //初始化位图
        mBitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        //初始化Canvas，并设置bitmap位图
        mCanvas = new Canvas(mBitmap);

        //设置另一个画笔颜色
        mSRCPaint.setColor(mBgCOlor);

        //初始化文字画笔
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(mTextColor);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);

        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);

        // For wrap_content or unspecified modes the previous size is kept, starting at 0, so the
        // view only gets a size when both dimensions are exact.
        if (widthModel == MeasureSpec.EXACTLY) {
            mWidth = width;
        }

        if (heightModel == MeasureSpec.EXACTLY) {
            mHeight = height;
        }

        y = mHeight;

        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap rejects zero dimensions, so a collapsed view keeps its old bitmap.
        if (w > 0 && h > 0) {
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // At 10 ms per frame and width 300, one phase cycle takes about 3 s plus drawing time.
        if (x >= mWidth) {
            x = 0;
        } else {
            x++;
        }

        //重置路径，清空路径内容。不重置的话，会默认从上一次终点位置开始下一次的路径
        mPath.reset();


        // The level is measured from the bottom. For example, height 200 at 30 percent gives y =
        // 200 × 0.7 = 140, so the surface sits 60px above the bottom.
        y = (int) (mHeight * (1 - mPercent / 100f));
        //移到初始点
        mPath.moveTo(0, y);
        // The end points stay at (0,y) and (mWidth,y) while both control points move right by 2px
        // per frame, one 50px below y and one 50px above, so the trough and crest appear to
        // travel. The offset is fixed in pixels whatever the view size.
        mPath.cubicTo(-mWidth / 2 + x * 2, y + 50, x * 2, y - 50, mWidth, y);

        // Closing down to the bottom corners turns the curve into a filled region under the
        // surface.
        mPath.lineTo(mWidth, mHeight);
        mPath.lineTo(0, mHeight);

        //封闭图形
        mPath.close();

        //清除画布内容
        mBitmap.eraseColor(Color.parseColor("#00000000"));

        //画一个圆形
        mCanvas.drawCircle(mWidth / 2, mHeight / 2, mWidth / 2, mSRCPaint);

        //设置混合模式
        mPaint.setXfermode(mMode);
        //使用自定义画笔绘制path路径
        mCanvas.drawPath(mPath, mPaint);
        //清除混合模式
        mPaint.setXfermode(null);

        //把bitmap位图，绘制到画布上
        canvas.drawBitmap(mBitmap, 0, 0, null);

        String text = mPercent + "";
        //绘制一个百分比文字
        mTextPaint.setTextSize(mTextSize);
        float textWidth = mTextPaint.measureText(text);
        // The text is centred horizontally by its measured width, but its baseline sits a fixed
        // 15px below centre whatever the text size.
        canvas.drawText(text, mWidth / 2 - textWidth / 2f, mHeight / 2 + 15, mTextPaint);

        //使用postInvalidateDelayed循环调用执行，动画
        postInvalidateDelayed(10);

    }

    /**
     * No invalidate is needed here because the redraw loop picks up the new value within about one
     * frame.
     */
    public void setPercent(int percent) {
        mPercent = percent;
    }

    private int dip2px(Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale);
    }

    private int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)(pxValue / scale);
    }

    private int px2sp(Context context, float pxValue) {
        float fontsacle = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontsacle);
    }

    /**
     * Truncates toward zero; for example, 14sp at scaledDensity 2.625 gives 36.75, which becomes
     * 36px.
     */
    private int sp2px(Context context, float spValue) {
        float fontsacle = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontsacle);
    }

}
