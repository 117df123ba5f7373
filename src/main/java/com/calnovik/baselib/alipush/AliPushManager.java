/*
 * Holds one process-wide callback, created lazily on first getInstance, and forwards each message
 * given to onReceiveMsg to it; messages that arrive while no callback is set are dropped, and
 * setCallBack replaces any earlier callback.
 */
package com.calnovik.baselib.alipush;

import android.content.Context;

import com.alibaba.sdk.android.push.notification.CPushMessage;

/**
 * @Description：阿里推送管理类
 */
public class AliPushManager {

    private static AliPushManager mInstance;
    private AliPushCallback mCallback;

    public static AliPushManager getInstance() {
        if (mInstance == null) {
            mInstance = new AliPushManager();
        }
        return mInstance;
    }

    public interface AliPushCallback {
        void onReceiveMsg(Context context, CPushMessage cPushMessage);
    }

    public void setCallBack(AliPushCallback callBack) {
        mCallback = callBack;
    }

    public void onReceiveMsg(Context context, CPushMessage cPushMessage) {
        if(mCallback!=null){
            mCallback.onReceiveMsg(context, cPushMessage);
        }
    }

}
