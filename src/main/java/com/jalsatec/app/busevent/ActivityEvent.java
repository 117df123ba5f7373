/*
 * Bus event with a string type, normally one of the two constants here, and an int payload that
 * stays 0 unless setData is called.
 */
package com.jalsatec.app.busevent;

public class ActivityEvent {
    public static String HOME_FRAGMENT_CHANGE = "FRAGMENT_CHANGE";
    public static String TO_HOME = "TO_HOME";

    private String mType;
    private int mData;

    public ActivityEvent(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }

    public int getData() {
        return mData;
    }

    public void setData(int data) {
        mData = data;
    }
}
