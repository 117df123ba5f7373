package com.calnovik.baselib.http.observer;

import android.content.Context;

import com.calnovik.baselib.http.bean.Result;
import com.calnovik.baselib.http.bean.ResultPaginate;
import com.calnovik.baselib.http.callback.ObserverCallback;
import com.calnovik.baselib.http.exception.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 功能：ResultPaginate 的观察者。
 * PaginateData 只交付本页条目（List<T>），PaginateResult 交付整个 ResultPaginate（可取 getTotal）。
 * 工厂方法的 context 不使用，结果只经 callback 交付。
 * code 不是 "200" 或请求失败时，以 ApiException 回调 onFailData。
 */
public class PaginateObserver implements Observer<Object> {

    private final ObserverCallback mCallback;
    private final boolean mWholeResult;

    private PaginateObserver(ObserverCallback callback, boolean wholeResult) {
        mCallback = callback;
        mWholeResult = wholeResult;
    }

    /**
     * 交付本页条目
     */
    public static PaginateObserver PaginateData(Context context, ObserverCallback callback) {
        return new PaginateObserver(callback, false);
    }

    /**
     * 交付整个 ResultPaginate
     */
    public static PaginateObserver PaginateResult(Context context, ObserverCallback callback) {
        return new PaginateObserver(callback, true);
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object o) {
        ResultPaginate<?> result = (ResultPaginate<?>) o;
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
