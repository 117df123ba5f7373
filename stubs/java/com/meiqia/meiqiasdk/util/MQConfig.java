package com.meiqia.meiqiasdk.util;

import android.content.Context;

import com.meiqia.core.callback.OnInitCallback;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Stand-in for Meiqia's MQConfig (com.meiqia.meiqiasdk.util, not served by any registry): there is
 * no chat service here, so init succeeds at once with a client id made from the app key and
 * package name.
 */
public class MQConfig {

    public static void init(Context context, String appKey, OnInitCallback callback) {
        String seed = appKey + "/" + context.getPackageName();
        callback.onSuccess(UUID.nameUUIDFromBytes(seed.getBytes(Charset.forName("UTF-8"))).toString());
    }
}
