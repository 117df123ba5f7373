package com.calnovik.baselib.http.observer;

import android.content.Context;

import com.calnovik.baselib.http.bean.ResultList;
import com.calnovik.baselib.http.callback.ObserverCallback;

/**
 * 功能：ResultList 的观察者。ListData 交付 data 列表（List<T>），ListResult 交付整个 ResultList。
 * 工厂方法的 context 不使用，结果只经 callback 交付。
 */
public class ListObserver extends ResultObserver<ResultList<?>> {

    private ListObserver(ObserverCallback callback, boolean wholeResult) {
        super(callback, wholeResult);
    }

    /**
     * 交付 {"data":[]} 中的列表
     */
    public static ListObserver ListData(Context context, ObserverCallback callback) {
        return new ListObserver(callback, false);
    }

    /**
     * 交付整个 ResultList 对象
     */
    public static ListObserver ListResult(Context context, ObserverCallback callback) {
        return new ListObserver(callback, true);
    }

    @Override
    Object data(ResultList<?> result) {
        return result.getData();
    }
}
