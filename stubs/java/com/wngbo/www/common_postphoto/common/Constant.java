package com.wngbo.www.common_postphoto.common;

import java.util.ArrayList;

/**
 * Stand-in for common_postphoto's Constant (com.wngbo.www.common_postphoto, not served by any
 * registry): state shared between the picker and the app.
 */
public class Constant {

    /** Key of the picked paths (a String ArrayList) in the result Intent of the picker. */
    public static final String RESULT = "result";

    /**
     * Photos picked so far when the picker remembers its selection: a new pick adds to these, and
     * the app removes a photo here when the user deletes it.
     */
    public static ArrayList<String> imageList = new ArrayList<>();
}
