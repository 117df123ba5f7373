package com.calnovik.baselib.http.callback;

import com.calnovik.baselib.http.exception.ApiException;

/**
 * 功能：观察者的结果回调
 */
public interface ObserverCallback {

    /**
     * 请求成功
     *
     * @param obj 观察者交付的数据，可能为空
     */
    void onSuccessData(Object obj);

    /**
     * 请求失败：服务器返回错误 code，或请求本身失败
     */
    void onFailData(ApiException error);
}
