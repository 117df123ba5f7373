/*
 * Connects an RxJava Observer to ObserverCallback. Each onNext value goes to onSuccessData, either
 * unchanged or through the subclass's data(). Any error goes to onFailData after
 * ApiException.from. Subscription and completion events are ignored.
 */
package com.calnovik.baselib.http.observer;

import com.calnovik.baselib.http.callback.ObserverCallback;
import com.calnovik.baselib.http.exception.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 功能：三种观察者的共同部分。
 * 成功时交付整个外壳或其中的数据；服务器错误（MyGsonConverterFactory 抛出）和请求失败
 * 都转成 ApiException 回调 onFailData。
 */
abstract class ResultObserver<R> implements Observer<Object> {

    private final ObserverCallback mCallback;
    private final boolean mWholeResult;

    ResultObserver(ObserverCallback callback, boolean wholeResult) {
        mCallback = callback;
        mWholeResult = wholeResult;
    }

    /**
     * 外壳中交给调用方的数据
     */
    abstract Object data(R result);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onNext(Object o) {
        // When mWholeResult is true, the envelope is passed on as received and data() is never
        // called.
        mCallback.onSuccessData(mWholeResult ? o : data((R) o));
    }

    @Override
    public void onError(Throwable e) {
        // Converting here means callbacks only ever see ApiException, whether the converter threw
        // it or the request failed.
        mCallback.onFailData(ApiException.from(e));
    }

    @Override
    public void onComplete() {
    }
}
