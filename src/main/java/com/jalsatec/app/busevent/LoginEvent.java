/*
 * Bus event for login state changes. Its public type field always takes the constructor argument,
 * so the empty default is replaced at construction.
 */
package com.jalsatec.app.busevent;

public class LoginEvent {

    public static String LOGIN_SUCCESS = "LOGIN_SUCCESS";
    public static String LOGIN_OUT = "LOGIN_OUT";
    public static String REGISTER_SUCCESS = "REGISTER_SUCCESS";
    public static String LOGIN_MOBILE_SUCCESS = "LOGIN_MOBILE_SUCCESS";

    public String mType = "";

    public LoginEvent(String type) {
        mType = type;
    }
}
