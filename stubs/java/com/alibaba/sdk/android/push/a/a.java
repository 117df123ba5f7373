package com.alibaba.sdk.android.push.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.alibaba.sdk.android.beacon.Beacon;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.calnovik.baselib.alipush.AliPushManager;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Ali cloud push's service implementation (obfuscated class
 * com.alibaba.sdk.android.push.a.a, not served by any registry). It listens to Beacon through the
 * first commit's class b, which calls access$19300 with each config update.
 */
public class a implements CloudPushService {

    private final Context mContext;
    private String mDeviceId;
    /** Remote settings last reported by Beacon (none arrive here). */
    private List<Beacon.Config> mConfigs = Collections.emptyList();

    public a(Context context) {
        mContext = context;
        Beacon beacon = new Beacon();
        beacon.addUpdateListener(new b(this));
        beacon.start();
    }

    static void access$19300(a owner, List<Beacon.Config> configs) {
        owner.mConfigs = configs;
    }

    @Override
    public void register(Context context, CommonCallback callback) {
        mDeviceId = getDeviceId();
        callback.onSuccess("success");
    }

    /** A 32-character hex id made from the package name and ANDROID_ID: the same on every call. */
    @Override
    public String getDeviceId() {
        if (mDeviceId == null) {
            String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            String seed = "alipush/" + mContext.getPackageName() + "/" + androidId;
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(seed.getBytes(Charset.forName("UTF-8")));
                StringBuilder sb = new StringBuilder();
                for (byte x : digest) {
                    sb.append(String.format("%02x", x & 0xff));
                }
                mDeviceId = sb.toString();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
        return mDeviceId;
    }

    @Override
    public void receiveMessage(final Context context, final CPushMessage message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            AliPushManager.getInstance().onReceiveMsg(context, message);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AliPushManager.getInstance().onReceiveMsg(context, message);
                }
            });
        }
    }
}
