/*
 * Each push message the SDK delivers to onMessage goes on to the AliPushManager singleton,
 * together with the receiving Context.
 */
package com.calnovik.baselib.alipush;

import android.content.Context;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;

/**
 * 阿里推送消息接收：收到的消息交给 AliPushManager
 */
public class AliMessageReceiver extends MessageReceiver {

    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        AliPushManager.getInstance().onReceiveMsg(context, cPushMessage);
    }
}
