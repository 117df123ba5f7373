/*
 * Gives the banner widget plain ImageViews and loads each item's URL into them through
 * GlideManager.
 */
package com.calnovik.baselib.view;

import android.content.Context;
import android.widget.ImageView;

import com.calnovik.baselib.R;
import com.calnovik.baselib.image.GlideManager;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The cast assumes every banner item is a String URL; any other type throws
        // ClassCastException here.
        String url = (String) path;
        GlideManager.getInstance().setCommonPhoto(imageView, R.drawable.default_img, context, url, true);
    }

    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
