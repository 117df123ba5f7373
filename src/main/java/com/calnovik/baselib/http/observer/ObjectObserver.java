package com.calnovik.baselib.http.observer;

import android.content.Context;

import com.calnovik.baselib.http.bean.Result;
import com.calnovik.baselib.http.callback.ObserverCallback;
import com.calnovik.baselib.http.exception.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 功能：Result 的观察者。
 * ObjectData 交付 Result 的 data（可能为空），ObjectResult 交付整个 Result。
 * 工厂方法的 context 不使用，结果只经 callback 交付。
 * code 不是 "200"（用普通 GsonConverterFactory 时由这里判断）或请求失败时，
 * 以 ApiException 回调 onFailData。
 */
public class ObjectObserver implements Observer<Object> {

    private final ObserverCallback mCallback;
    private final boolean mWholeResult;

    private ObjectObserver(ObserverCallback callback, boolean wholeResult) {
        mCallback = callback;
        mWholeResult = wholeResult;
    }

    /**
     * 交付 {"data":{}} 中的 data
     */
    public static ObjectObserver ObjectData(Context context, ObserverCallback callback) {
        return new ObjectObserver(callback, false);
    }

    /**
     * 交付整个 {code, msg, data}
     */
    public static ObjectObserver ObjectResult(Context context, ObserverCallback callback) {
        return new ObjectObserver(callback, true);
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object o) {
        Result<?> result = (Result<?>) o;
        if (!Result.CODE_SUCCESS.equals(result.getCode())) {
            mCallback.onFailData(new ApiException(result.getCode(), result.getMsg()));
            return;
        }
        mCallback.onSuccessData(mWholeResult ? result : result.getData());
    }

    @Override
    public void onError(Throwable e) {
        mCallback.onFailData(ApiException.from(e));
    }

    @Override
    public void onComplete() {
    }
}
