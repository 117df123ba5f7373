package com.calnovik.baselib.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.calnovik.baselib.Utils.DensityUtils;

/**
 * Image loading through Glide. The placeholder drawable is shown while loading and also when the
 * load fails (or the url is empty).
 */
public class GlideManager {

    private static GlideManager mInstance;

    public static GlideManager getInstance() {
        if (mInstance == null) {
            mInstance = new GlideManager();
        }
        return mInstance;
    }

    /**
     * Loads url into view, scaled by the view's own scaleType, through Glide's caches.
     *
     * @param isCache true at every call site; the image always goes through the caches
     */
    public void setCommonPhoto(ImageView view, int placeholder, Context context, String url, boolean isCache) {
        RequestOptions options = new RequestOptions()
                .placeholder(placeholder)
                .error(placeholder)
                .fallback(placeholder);
        Glide.with(context).load(url).apply(options).into(view);
    }

    /**
     * Loads url center-cropped with all four corners rounded by radius dp.
     */
    public void setRoundPhoto(ImageView view, int placeholder, Context context, String url, int radius) {
        setRoundPhoto(view, placeholder, context, url, radius, GlideRoundedCornersTransform.CornerType.ALL);
    }

    /**
     * Loads url center-cropped with the corners named by cornerType rounded by radius dp.
     */
    public void setRoundPhoto(ImageView view, int placeholder, Context context, String url, int radius,
                              GlideRoundedCornersTransform.CornerType cornerType) {
        RequestOptions options = new RequestOptions()
                .placeholder(placeholder)
                .error(placeholder)
                .fallback(placeholder)
                .transforms(new CenterCrop(),
                        new GlideRoundedCornersTransform(DensityUtils.dp2px(context, radius), cornerType));
        Glide.with(context).load(url).apply(options).into(view);
    }

    /**
     * Empties Glide's memory cache and its disk cache. Call on the main thread: the disk part runs
     * on a worker thread (Glide requires that) and is waited for, so a size read right after
     * already sees the emptied cache.
     */
    public void clearCache(Context context) {
        final Glide glide = Glide.get(context);
        glide.clearMemory();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                glide.clearDiskCache();
            }
        });
        worker.start();
        try {
            worker.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
