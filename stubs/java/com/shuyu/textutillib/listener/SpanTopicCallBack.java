package com.shuyu.textutillib.listener;

import android.view.View;

import com.shuyu.textutillib.model.TopicModel;

/**
 * Stand-in for textutillib's SpanTopicCallBack (com.shuyu.textutillib, not served by any
 * registry): a tap on a "#topic#" in a RichTextView.
 */
public interface SpanTopicCallBack {

    void onClick(View view, TopicModel topicModel);
}
