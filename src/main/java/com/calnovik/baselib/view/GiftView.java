/*
 * Plays a raw resource as a looping animation with android.graphics.Movie, or shows it as a
 * Drawable when Movie can't produce usable frames. setMovieResource resets state, decodes, and
 * asks for a new layout and redraw. onMeasure sizes the view to the content plus padding. onDraw
 * scales the content uniformly to fit the padded area and centers it. For a movie, the frame comes
 * from the time elapsed since the first draw, and each draw schedules the next one.
 */
package com.calnovik.baselib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * 显示 GIF 动图 (raw 资源, 用 android.graphics.Movie 循环播放), 或一张普通图片.
 * 资源解不出动图 (静态图片/drawable) 时按 Drawable 显示.
 * 内容按比例缩放到视图内容区并居中.
 */
public class GiftView extends View {
    private Movie mMovie;
    private Drawable mDrawable;
    //动画开始的时间, 0 表示还没开始
    private long mMovieStart = 0;

    public GiftView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Movie 不支持硬件加速的画布
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * @param rawResId GIF 的 raw 资源 (如 R.raw.cart), 也可以是一张图片资源
     */
    public void setMovieResource(int rawResId) {
        // Clearing all three first stops the previous resource's movie, drawable or start time
        // from carrying over to the new one.
        mMovie = null;
        mDrawable = null;
        mMovieStart = 0;

        InputStream is = getResources().openRawResource(rawResId);
        try {
            // Movie.decodeStream returns null when it cannot decode the data, which the check
            // below handles.
            mMovie = Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 解不出来或者只有一帧时, 当作普通图片显示
        if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0 || mMovie.duration() <= 0) {
            // A zero duration would make the modulo in onDraw divide by zero, so such movies go
            // down the drawable path instead.
            mMovie = null;
            mDrawable = getResources().getDrawable(rawResId);
        }
        // The content size may have changed, so layout is requested as well as a redraw.
        requestLayout();
        invalidate();
    }

    private int contentWidth() {
        if (mMovie != null) return mMovie.width();
        // Drawables without a natural size report -1. That is clamped to 0 here, which makes
        // onDraw stretch them over the whole content area.
        if (mDrawable != null) return Math.max(mDrawable.getIntrinsicWidth(), 0);
        return 0;
    }

    private int contentHeight() {
        if (mMovie != null) return mMovie.height();
        if (mDrawable != null) return Math.max(mDrawable.getIntrinsicHeight(), 0);
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = contentWidth() + getPaddingLeft() + getPaddingRight();
        int h = contentHeight() + getPaddingTop() + getPaddingBottom();
        // resolveSize lets the parent's spec cap or override the content size. For example,
        // content 200 px wide with 10+10 padding under AT_MOST 150 measures 150.
        setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cw = contentWidth();
        int ch = contentHeight();
        int availW = getWidth() - getPaddingLeft() - getPaddingRight();
        int availH = getHeight() - getPaddingTop() - getPaddingBottom();
        if (cw <= 0 || ch <= 0 || availW <= 0 || availH <= 0) {
            // 没有固有尺寸的 drawable 直接铺满内容区
            if (mDrawable != null && availW > 0 && availH > 0) {
                mDrawable.setBounds(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + availW, getPaddingTop() + availH);
                mDrawable.draw(canvas);
            }
            return;
        }

        // 等比缩放, 居中
        float scale = Math.min(availW * 1.0f / cw, availH * 1.0f / ch);
        // For example, a 300x150 area and a 100x100 movie give scale min(3, 1.5) = 1.5. The movie
        // is drawn 150x150, with left = paddingLeft + 75.
        float left = getPaddingLeft() + (availW - cw * scale) / 2f;
        float top = getPaddingTop() + (availH - ch * scale) / 2f;

        if (mMovie != null) {
            long now = SystemClock.uptimeMillis();
            // A start time of 0 means not started, so the first drawn frame shows time zero of the
            // animation.
            if (mMovieStart == 0) {
                mMovieStart = now;
            }
            // The modulo loops the animation. With a 1000 ms duration and 2500 ms elapsed, the
            // frame time is 500.
            int relTime = (int) ((now - mMovieStart) % mMovie.duration());
            mMovie.setTime(relTime);

            canvas.save();
            // Translating and then scaling lets the movie draw at its own coordinates into the
            // centered, scaled box. save/restore keeps this transform from affecting later
            // drawing.
            canvas.translate(left, top);
            canvas.scale(scale, scale);
            mMovie.draw(canvas, 0, 0);
            canvas.restore();
            // 下一帧; 视图不可见时不会再调用 onDraw, 动画自然停下, 重新可见时重绘又接着播放
            postInvalidateOnAnimation();
        } else if (mDrawable != null) {
            // Bounds are truncated to whole pixels, so the drawn size can be up to a pixel smaller
            // than the scaled size.
            mDrawable.setBounds((int) left, (int) top, (int) (left + cw * scale), (int) (top + ch * scale));
            mDrawable.draw(canvas);
        }
    }
}
