/*
 * Routes push intents from the receiver to one replaceable handler held in a lazily created shared
 * instance; registration, message and notification-opened intents come through here, and while no
 * handler is set they are dropped without any effect.
 */
package com.calnovik.baselib.jpush;

import android.content.Context;
import android.content.Intent;

/**
 * jpush 统一处理
 */

public class JPushManager {

    private static JPushManager mInstance;

    private JPushHandler mHandler;

    public static JPushManager getInstance() {
        if (mInstance == null) {
            mInstance = new JPushManager();
        }
        return mInstance;
    }

    public void setHandler(JPushHandler handler) {
        mHandler = handler;
    }

    public void handlePush(Context context, Intent intent) {
        if (mHandler != null) {
            mHandler.handlePush(context, intent);
        }
    }

    public interface JPushHandler {
        void handlePush(Context context, Intent intent);
    }

}
