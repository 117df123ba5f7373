package com.wngbo.www.common_postphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wngbo.www.common_postphoto.common.ImageLoader;
import com.wngbo.www.common_postphoto.config.ISListConfig;
import com.wngbo.www.common_postphoto.config.ISLookConfig;

/**
 * Stand-in for common_postphoto's ISNav (com.wngbo.www.common_postphoto, not served by any
 * registry): opens the photo picker (PhotoPickActivity, whose result reaches the caller's
 * onActivityResult) and the photo viewer (PhotoLookActivity).
 */
public class ISNav {

    private static ISNav sInstance;
    private ImageLoader mLoader;

    public static ISNav getInstance() {
        if (sInstance == null) {
            sInstance = new ISNav();
        }
        return sInstance;
    }

    /** The loader the viewer draws photos with. */
    public void init(ImageLoader loader) {
        mLoader = loader;
    }

    ImageLoader getImageLoader() {
        return mLoader;
    }

    /**
     * Opens the picker for a result: on success the source's onActivityResult gets requestCode,
     * RESULT_OK and the picked paths under Constant.RESULT.
     */
    public void toListActivity(Activity source, ISListConfig config, int requestCode) {
        Intent intent = new Intent(source, PhotoPickActivity.class);
        intent.putExtra(PhotoPickActivity.EXTRA_CONFIG, config);
        source.startActivityForResult(intent, requestCode);
    }

    public void toLookPhotoActivity(Context context, ISLookConfig config) {
        Intent intent = new Intent(context, PhotoLookActivity.class);
        intent.putExtra(PhotoLookActivity.EXTRA_CONFIG, config);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
