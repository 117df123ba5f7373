package com.alibaba.sdk.android.push;

import android.content.Context;

import com.alibaba.sdk.android.push.notification.CPushMessage;

/**
 * Stand-in for Ali cloud push's CloudPushService (com.alibaba.sdk.android.push, not served by any
 * registry). There is no push channel here: the service gives this device an id, and a message
 * handed to receiveMessage goes to the app's MessageReceiver as if it had come from the server.
 */
public interface CloudPushService {

    /** Registers this device and reports success to the callback; getDeviceId() is then set. */
    void register(Context context, CommonCallback callback);

    String getDeviceId();

    /**
     * Stand-in entry for an arriving message (what the push channel would deliver): broadcasts it
     * to the app's MessageReceiver.
     */
    void receiveMessage(Context context, CPushMessage message);
}
