package cn.jpush.android.api;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * Stand-in for JPush's JPushInterface (cn.jpush.android.api, not served by any registry): there is
 * no push channel here, so it only gives this device a registration id. Messages reach the app's
 * JPushReceiver as the broadcasts the real service would send.
 */
public class JPushInterface {

    /** An id made from the package name and the device's ANDROID_ID: the same on every call. */
    public static String getRegistrationID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes((context.getPackageName() + "/" + androidId).getBytes()).toString();
    }
}
