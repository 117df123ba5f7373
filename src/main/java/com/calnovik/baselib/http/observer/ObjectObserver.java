package com.calnovik.baselib.http.observer;

import android.content.Context;

import com.calnovik.baselib.http.bean.Result;
import com.calnovik.baselib.http.callback.ObserverCallback;

/**
 * 功能：Result 的观察者。ObjectData 交付 data（可能为空），ObjectResult 交付整个 Result。
 * 工厂方法的 context 不使用，结果只经 callback 交付。
 */
public class ObjectObserver extends ResultObserver<Result<?>> {

    private ObjectObserver(ObserverCallback callback, boolean wholeResult) {
        super(callback, wholeResult);
    }

    /**
     * 交付 {"data":{}} 中的 data
     */
    public static ObjectObserver ObjectData(Context context, ObserverCallback callback) {
        return new ObjectObserver(callback, false);
    }

    /**
     * 交付整个 Result 对象
     */
    public static ObjectObserver ObjectResult(Context context, ObserverCallback callback) {
        return new ObjectObserver(callback, true);
    }

    @Override
    Object data(Result<?> result) {
        return result.getData();
    }
}
