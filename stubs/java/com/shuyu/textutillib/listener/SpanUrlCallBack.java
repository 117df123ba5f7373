package com.shuyu.textutillib.listener;

import android.view.View;

/**
 * Stand-in for textutillib's SpanUrlCallBack (com.shuyu.textutillib, not served by any registry):
 * a tap on a web link or a phone number in a RichTextView.
 */
public interface SpanUrlCallBack {

    void url(View view, String url);

    void phone(View view, String phone);
}
