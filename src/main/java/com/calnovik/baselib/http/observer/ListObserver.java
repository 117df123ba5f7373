package com.calnovik.baselib.http.observer;

import android.content.Context;

import com.calnovik.baselib.http.bean.Result;
import com.calnovik.baselib.http.bean.ResultList;
import com.calnovik.baselib.http.callback.ObserverCallback;
import com.calnovik.baselib.http.exception.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 功能：ResultList 的观察者。
 * ListData 交付 data 列表（List<T>），ListResult 交付整个 ResultList。
 * 工厂方法的 context 不使用，结果只经 callback 交付。
 * code 不是 "200" 或请求失败时，以 ApiException 回调 onFailData。
 */
public class ListObserver implements Observer<Object> {

    private final ObserverCallback mCallback;
    private final boolean mWholeResult;

    private ListObserver(ObserverCallback callback, boolean wholeResult) {
        mCallback = callback;
        mWholeResult = wholeResult;
    }

    /**
     * 交付 {"data":[]} 中的列表
     */
    public static ListObserver ListData(Context context, ObserverCallback callback) {
        return new ListObserver(callback, false);
    }

    /**
     * 交付整个 {code, msg, data:[]}
     */
    public static ListObserver ListResult(Context context, ObserverCallback callback) {
        return new ListObserver(callback, true);
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object o) {
        ResultList<?> result = (ResultList<?>) o;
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
