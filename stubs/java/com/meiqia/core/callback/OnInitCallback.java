package com.meiqia.core.callback;

/**
 * Stand-in for Meiqia's OnInitCallback (com.meiqia.core.callback, not served by any registry): the
 * result of MQConfig.init.
 */
public interface OnInitCallback {

    void onSuccess(String clientId);

    void onFailure(int code, String message);
}
