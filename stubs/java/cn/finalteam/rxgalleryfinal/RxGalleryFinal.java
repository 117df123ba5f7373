package cn.finalteam.rxgalleryfinal;

import android.content.Context;
import android.content.Intent;

import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

/**
 * Stand-in for RxGalleryFinal (cn.finalteam.rxgalleryfinal, not served by any registry): opens
 * the framework's picker (through MediaPickActivity) for images, or for videos after video(), and
 * hands what the user picked to the subscribed RxBusResultDisposable as an
 * ImageMultipleResultEvent.
 */
public class RxGalleryFinal {

    /** The subscriber waiting for the gallery that is open; one gallery is open at a time. */
    static RxBusResultDisposable<ImageMultipleResultEvent> sPending;

    private final Context mContext;
    private String mMimeType = "image/*";
    private RxBusResultDisposable<ImageMultipleResultEvent> mDisposable;

    private RxGalleryFinal(Context context) {
        mContext = context;
    }

    public static RxGalleryFinal with(Context context) {
        return new RxGalleryFinal(context);
    }

    /** The framework picker draws its own thumbnails, so the loader choice has no effect. */
    public RxGalleryFinal imageLoader(ImageLoaderType imageLoaderType) {
        return this;
    }

    public RxGalleryFinal video() {
        mMimeType = "video/*";
        return this;
    }

    /** The framework picker offers its own preview, so this has no effect. */
    public RxGalleryFinal videoPreview() {
        return this;
    }

    public RxGalleryFinal subscribe(RxBusResultDisposable<ImageMultipleResultEvent> disposable) {
        mDisposable = disposable;
        return this;
    }

    public void openGallery() {
        sPending = mDisposable;
        Intent intent = new Intent(mContext, MediaPickActivity.class);
        intent.putExtra(MediaPickActivity.EXTRA_MIME_TYPE, mMimeType);
        if (!(mContext instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}
