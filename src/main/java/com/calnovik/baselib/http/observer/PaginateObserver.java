/*
 * Delivers a paginated envelope to an ObserverCallback, either whole or as just its data. Failures
 * become ApiException through the shared ResultObserver logic.
 */
package com.calnovik.baselib.http.observer;

import android.content.Context;

import com.calnovik.baselib.http.bean.ResultPaginate;
import com.calnovik.baselib.http.callback.ObserverCallback;

/**
 * 功能：ResultPaginate 的观察者。PaginateData 只交付本页条目（List<T>），PaginateResult 交付整个 ResultPaginate（可取 getTotal）。
 * 工厂方法的 context 不使用，结果只经 callback 交付。
 */
public class PaginateObserver extends ResultObserver<ResultPaginate<?>> {

    /**
     * wholeResult decides, in ResultObserver.onNext, whether the callback gets the full
     * ResultPaginate or what data() returns.
     */
    private PaginateObserver(ObserverCallback callback, boolean wholeResult) {
        super(callback, wholeResult);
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
    Object data(ResultPaginate<?> result) {
        // Called only when wholeResult is false.
        return result.getData();
    }
}
