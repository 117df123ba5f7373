package com.jalsatec.app.utils;

/**
 * Mutable pair of mobile and password that DataUtils fills from and saves to shared preferences.
 */
class LoginInfo {
    public String mMobile;
    public String mPass;
}
