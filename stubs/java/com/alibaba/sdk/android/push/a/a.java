package com.alibaba.sdk.android.push.a;

import android.content.Context;
import android.provider.Settings;

import com.alibaba.sdk.android.beacon.Beacon;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Ali cloud push's service implementation (obfuscated class
 * com.alibaba.sdk.android.push.a.a, not served by any registry). It listens to Beacon through the
 * app's class b (src/main), which calls access$19300 with each config update.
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

    /** An id made from the package name and ANDROID_ID: the same on every call. */
    @Override
    public String getDeviceId() {
        if (mDeviceId == null) {
            String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            mDeviceId = UUID.nameUUIDFromBytes(("alipush/" + mContext.getPackageName() + "/" + androidId).getBytes())
                    .toString().replace("-", "");
        }
        return mDeviceId;
    }
}
