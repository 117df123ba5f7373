package com.jalsatec.app.utils;

import android.net.Uri;

/**
 * Mutable holder for a numeric type, three strings defaulting to empty and a local Uri defaulting
 * to null.
 */
public class SelectImageData {
    public int mType = 0;
    public String mTip = "";
    public String mUrl = "";
    public String mDefault = "";
    public Uri mLocal = null;
}
