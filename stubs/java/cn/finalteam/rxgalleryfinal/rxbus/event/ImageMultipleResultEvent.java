package cn.finalteam.rxgalleryfinal.rxbus.event;

import java.util.List;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;

/**
 * Stand-in for RxGalleryFinal's ImageMultipleResultEvent (cn.finalteam.rxgalleryfinal, not served
 * by any registry): everything the user picked in one go.
 */
public class ImageMultipleResultEvent {

    private final List<MediaBean> mResult;

    public ImageMultipleResultEvent(List<MediaBean> result) {
        mResult = result;
    }

    public List<MediaBean> getResult() {
        return mResult;
    }
}
