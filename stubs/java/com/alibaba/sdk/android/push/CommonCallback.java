package com.alibaba.sdk.android.push;

/**
 * Stand-in for Ali cloud push's CommonCallback (com.alibaba.sdk.android.push, not served by any
 * registry): the result of CloudPushService.register.
 */
public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
