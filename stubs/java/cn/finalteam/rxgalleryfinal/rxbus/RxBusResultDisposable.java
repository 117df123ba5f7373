package cn.finalteam.rxgalleryfinal.rxbus;

import android.util.Log;

/**
 * Stand-in for RxGalleryFinal's RxBusResultDisposable (cn.finalteam.rxgalleryfinal, not served by
 * any registry): receives the gallery's result event in onEvent.
 */
public abstract class RxBusResultDisposable<T> {

    protected abstract void onEvent(T t) throws Exception;

    /** Hands an event to onEvent; an exception it throws is logged, as the caller cannot see it. */
    public void onNext(T t) {
        try {
            onEvent(t);
        } catch (Exception e) {
            Log.e("RxBusResultDisposable", "onEvent failed", e);
        }
    }
}
