package com.wngbo.www.common_postphoto.common;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for common_postphoto's ImageLoader (com.wngbo.www.common_postphoto, not served by any
 * registry): how the app wants a photo path drawn into an ImageView; the photo viewer uses it.
 */
public interface ImageLoader {

    void displayImage(Context context, String path, ImageView imageView);
}
