package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.a.a;

/**
 * Stand-in for Ali cloud push's PushServiceFactory (com.alibaba.sdk.android.push.noonesdk, not
 * served by any registry): holds the one push service of the process.
 */
public class PushServiceFactory {

    private static CloudPushService sService;

    /** Creates the push service for this application; a later call replaces it. */
    public static void init(Context applicationContext) {
        sService = new a(applicationContext);
    }

    /** The service made by init(), or null before init() has run. */
    public static CloudPushService getCloudPushService() {
        return sService;
    }
}
