/*
 * Bus event pairing a type from the two constants with the id of the message it concerns; both are
 * fixed at construction.
 */
package com.jalsatec.app.busevent;

public class MessageEvent {

    public static String MESSAGE_READ = "MESSAGE_READ";
    public static String MESSAGE_DELETE = "MESSAGE_DELETE";

    private String mType;
    private int mID = 0;

    public MessageEvent(String type, int id) {
        mType = type;
        mID = id;
    }

    public String getType() {
        return mType;
    }

    public int getID() {
        return mID;
    }
}
