package com.calnovik.baselib.Utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Global access to the application Context, recorded by BaseApplication.onCreate.
 */
public class AppUtils {

    private static Context mContext;

    /**
     * Called by BaseApplication; getContext() returns null before it.
     */
    public static void init(Context context) {
        mContext = context;
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * true when the installed app is a debuggable build (android:debuggable / debug build type).
     */
    public static boolean isAppDebug() {
        return (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
