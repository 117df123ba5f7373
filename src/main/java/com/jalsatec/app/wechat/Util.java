package com.jalsatec.app.wechat;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Helpers for the WeChat open SDK messages.
 */
public class Util {

    /**
     * Encodes a bitmap as JPEG bytes for WXMediaMessage.thumbData or WXImageObject.imageData.
     * The bitmap is first converted to config. With maxSize above 0 the quality is lowered step by
     * step, then the picture is halved, until the bytes fit in maxSize; 0 means no limit.
     *
     * @param needRecycle recycle bmp once encoded
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle, Bitmap.Config config, int maxSize) {
        Bitmap src = bmp.getConfig() == config ? bmp : bmp.copy(config, false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        src.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (maxSize > 0 && out.size() > maxSize && quality > 10) {
            quality -= 10;
            out.reset();
            src.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        Bitmap scaled = src;
        while (maxSize > 0 && out.size() > maxSize && scaled.getWidth() > 1 && scaled.getHeight() > 1) {
            Bitmap next = Bitmap.createScaledBitmap(scaled, scaled.getWidth() / 2, scaled.getHeight() / 2, true);
            if (scaled != src) {
                scaled.recycle();
            }
            scaled = next;
            out.reset();
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        if (scaled != src) {
            scaled.recycle();
        }
        if (src != bmp) {
            src.recycle();
        }
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
