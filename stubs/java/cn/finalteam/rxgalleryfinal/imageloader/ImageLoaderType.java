package cn.finalteam.rxgalleryfinal.imageloader;

/**
 * Stand-in for RxGalleryFinal's ImageLoaderType (cn.finalteam.rxgalleryfinal, not served by any
 * registry): which image library the gallery draws thumbnails with.
 */
public enum ImageLoaderType {
    GLIDE
}
