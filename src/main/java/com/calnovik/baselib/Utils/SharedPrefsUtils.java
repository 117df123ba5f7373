/*
 * Reads and writes typed values in named private SharedPreferences files through one static
 * Context. init must run before any other method, since every lookup goes through that Context,
 * and a null Context fails with NullPointerException. Each write opens its own editor and commits
 * it synchronously, so the value is stored when the call returns.
 */
package com.calnovik.baselib.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsUtils {
    /**
     * Set only by init and shared by every static call.
     */
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    private static SharedPreferences getSharedPreferences(String name) {
        return mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(String name) {
        return getSharedPreferences(name).edit();
    }

    public static void putValue(String name, String key, int value) {
        SharedPreferences.Editor editor = getEditor(name);
        editor.putInt(key, value);
        // commit blocks until the write finishes, and its success flag is not passed back to the
        // caller.
        editor.commit();
    }

    public static void putValue(String name, String key, boolean value) {
        SharedPreferences.Editor editor = getEditor(name);
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void putValue(String name, String key, String value) {
        SharedPreferences.Editor editor = getEditor(name);
        editor.putString(key, value);
        editor.commit();
    }

    public static void putValue(String name, String key, float value) {
        SharedPreferences.Editor editor = getEditor(name);
        editor.putFloat(key, value);
        editor.commit();
    }

    public static void putValue(String name, String key, long value) {
        SharedPreferences.Editor editor = getEditor(name);
        editor.putLong(key, value);
        editor.commit();
    }

    public static int getValue(String name, String key, int defaultValue) {
        // Returns defaultValue when the key is absent; a key stored under another type throws
        // ClassCastException.
        return getSharedPreferences(name).getInt(key, defaultValue);
    }

    public static boolean getValue(String name, String key, boolean defaultValue) {
        return getSharedPreferences(name).getBoolean(key, defaultValue);
    }

    public static String getValue(String name, String key, String defaultValue) {
        return getSharedPreferences(name).getString(key, defaultValue);
    }

    public static float getValue(String name, String key, float defaultValue) {
        return getSharedPreferences(name).getFloat(key, defaultValue);
    }

    public static long getValue(String name, String key, long defaultValue) {
        return getSharedPreferences(name).getLong(key, defaultValue);
    }

    public static void clearName(String name) {
        SharedPreferences.Editor editor = getEditor(name);
        // clear removes every key in the named file, not a single entry.
        editor.clear();
        editor.commit();
    }
}
