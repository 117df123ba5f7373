/*
 * Sorts incoming push broadcasts by their action string: registration, custom-message and
 * notification-opened intents are logged and forwarded to JPushManager's handler, while
 * notification-received, rich-push callback, connection-change and unknown actions are only
 * logged. The registration branch stores the ID in a static field before forwarding, so a handler
 * can read it. Any exception raised while handling is caught and printed, so it never leaves
 * onReceive.
 */
package com.calnovik.baselib.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

public class JPushReceiver extends BroadcastReceiver {

    private static final String TAG = "JPushReceiver";
    /**
     * Last registration ID seen in this process; null until a registration broadcast arrives, and
     * overwritten by each later one.
     */
    public static String regId;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // If extras are null, the registration, message, notification-received and rich-push
            // branches throw on getString and land in the catch; the opened, connection and
            // fallback branches never read the bundle.
            Bundle bundle = intent.getExtras();
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");

                Log.d(TAG, "[" + TAG + "] 接收Registration Id : " + regId);

                JPushManager.getInstance().handlePush(context, intent);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.d(TAG, "[" + TAG + "] 接收到推送下来的自定义消息(内容为): " + bundle.getString("cn.jpush.android.MESSAGE"));

                JPushManager.getInstance().handlePush(context, intent);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED"
                    .equals(intent.getAction())) {
                Log.d(TAG, "[MyJPushReceiver] 接收到推送下来的通知");

                String extras = bundle.getString("cn.jpush.android.EXTRA");

                if (!TextUtils.isEmpty(extras)) {
                    Log.d(TAG, "[MyJPushReceiver] 接收到推送下来的通知附加字段"
                            + extras);
                }

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED"
                    .equals(intent.getAction())) {
                Log.d(TAG, "[MyJPushReceiver] 用户点击打开了通知");

                JPushManager.getInstance().handlePush(context, intent);

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK"
                    .equals(intent.getAction())) {
                Log.d(TAG, "[MyJPushReceiver] 用户收到到RICH PUSH CALLBACK: "
                        + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent
                    .getAction())) {
                boolean connected = intent.getBooleanExtra(
                        "cn.jpush.android.CONNECTION_CHANGE", false);
                Log.w(TAG, "[MyJPushReceiver]" + intent.getAction()
                        + " connected state change to " + connected);
            } else {
                Log.d(TAG, "[MyJPushReceiver] Unhandled intent - "
                        + intent.getAction());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
