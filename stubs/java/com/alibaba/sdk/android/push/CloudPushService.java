package com.alibaba.sdk.android.push;

import android.content.Context;

/**
 * Stand-in for Ali cloud push's CloudPushService (com.alibaba.sdk.android.push, not served by any
 * registry). There is no push channel here: the service gives this device an id; a message
 * reaches the app's MessageReceiver as the broadcast that receiver reads.
 */
public interface CloudPushService {

    /** Registers this device and reports success to the callback; getDeviceId() is then set. */
    void register(Context context, CommonCallback callback);

    String getDeviceId();
}
