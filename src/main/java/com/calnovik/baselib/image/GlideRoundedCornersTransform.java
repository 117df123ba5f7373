/*
 * Glide bitmap transformation that rounds the corners chosen by CornerType with a fixed pixel
 * radius. It paints the source bitmap through a shader into a rounded-rect path. equals, hashCode
 * and the disk cache key all come from the class ID, the radius and the corner type. Two instances
 * with the same settings therefore share Glide's memory and disk cache entries.
 */
package com.calnovik.baselib.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds only some corners of the bitmap (all, the left two or the top
 * two), with the radius in px.
 */
public class GlideRoundedCornersTransform extends BitmapTransformation {

    private static final String ID = "com.calnovik.baselib.image.GlideRoundedCornersTransform";

    /**
     * CHARSET is inherited through Glide's Key interface, so the ID bytes match what Glide expects
     * in cache keys.
     */
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    private final float mRadius;

    private final CornerType mCornerType;

    public GlideRoundedCornersTransform(float radius, CornerType cornerType) {
        mRadius = radius;
        mCornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output keeps the source's size, not outWidth/outHeight. In GlideManager a CenterCrop
        // runs first, so the input already fits the target.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Alpha lets the corner areas outside the path stay transparent instead of being shown as
        // opaque.
        result.setHasAlpha(true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The path covers exactly the source bitmap's bounds, so the shader maps pixel for pixel
        // and CLAMP never extends edge pixels into view.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        // Radii per corner, clockwise from top-left: x and y for each.
        float r = mRadius;
        float[] radii;
        switch (mCornerType) {
            case LEFT:
                // The array order is top-left, top-right, bottom-right, bottom-left, with x then y
                // for each corner. For example, radius 12 gives {12,12,0,0,0,0,12,12}, rounding
                // only the two left corners.
                radii = new float[]{r, r, 0, 0, 0, 0, r, r};
                break;
            case TOP:
                radii = new float[]{r, r, r, r, 0, 0, 0, 0};
                break;
            case ALL:
            // Any value not matched above falls back to rounding all four corners.
            default:
                radii = new float[]{r, r, r, r, r, r, r, r};
                break;
        }
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, width, height), radii, Path.Direction.CW);

        Canvas canvas = new Canvas(result);
        canvas.drawPath(path, paint);
        // Detaching the bitmap means this canvas no longer refers to the returned result.
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GlideRoundedCornersTransform)) {
            return false;
        }
        GlideRoundedCornersTransform other = (GlideRoundedCornersTransform) o;
        return other.mRadius == mRadius && other.mCornerType == mCornerType;
    }

    @Override
    public int hashCode() {
        // Combines the ID, the radius bits and the corner ordinal, the same fields that equals
        // compares.
        return ID.hashCode() * 31 * 31 + Float.floatToIntBits(mRadius) * 31 + mCornerType.ordinal();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // 8 bytes: 4 for the float radius and 4 for the corner ordinal. Changing either gives a
        // different disk cache key, so results with different rounding are cached separately.
        messageDigest.update(ByteBuffer.allocate(8).putFloat(mRadius).putInt(mCornerType.ordinal()).array());
    }

    /**
     * Which corners get rounded.
     */
    public enum CornerType {
        ALL, LEFT, TOP
    }
}
