package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

/**
 * Stand-in for Ali cloud push's MessageReceiver (com.alibaba.sdk.android.push, not served by any
 * registry): the app declares a subclass in its manifest for ACTION_MESSAGE; each message arrives
 * as that broadcast (extras msgId, title, content) and is handed to onMessage.
 */
public abstract class MessageReceiver extends BroadcastReceiver {

    private static final String ACTION_MESSAGE = "com.alibaba.push2.action.MESSAGE_RECEIVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_MESSAGE.equals(intent.getAction())) {
            onMessage(context, new CPushMessage(intent.getStringExtra("msgId"),
                    intent.getStringExtra("title"), intent.getStringExtra("content")));
        }
    }

    protected abstract void onMessage(Context context, CPushMessage message);
}
