/*
 * Bus event for an address change: a type string from the four constants plus an optional
 * AddressBean. The address screen compares getType() with these constants using ==, so senders
 * must pass the constant fields themselves.
 */
package com.jalsatec.app.busevent;

import com.jalsatec.app.http.bean.AddressBean;

public class AddressEvent {
    public static String EVENT_ADD = "EVENT_ADD";
    public static String EVENT_UPDATE = "EVENT_UPDATE";
    public static String EVENT_DELETE = "EVENT_DELETE";
    public static String EVENT_SELECTED = "EVENT_SELECTED";

    private String mType;
    private AddressBean mData;

    public AddressEvent(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }

    public void setData(AddressBean data) {
        mData = data;
    }

    public AddressBean getData() {
        return mData;
    }
}
