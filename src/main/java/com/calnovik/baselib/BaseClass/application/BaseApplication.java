package com.calnovik.baselib.BaseClass.application;

import android.app.Application;

import com.calnovik.baselib.Utils.AppUtils;
import com.calnovik.baselib.Utils.SharedPrefsUtils;

/**
 * Application base of the library: it hands itself to the utilities that need a global Context
 * (AppUtils.getContext(), SharedPrefsUtils) before the app's own onCreate code runs.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.init(this);
        SharedPrefsUtils.init(this);
    }
}
