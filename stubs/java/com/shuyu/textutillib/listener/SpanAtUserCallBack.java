package com.shuyu.textutillib.listener;

import android.view.View;

import com.shuyu.textutillib.model.UserModel;

/**
 * Stand-in for textutillib's SpanAtUserCallBack (com.shuyu.textutillib, not served by any
 * registry): a tap on an "@user" in a RichTextView.
 */
public interface SpanAtUserCallBack {

    void onClick(View view, UserModel userModel);
}
