package com.shuyu.textutillib.model;

/**
 * Stand-in for textutillib's TopicModel (com.shuyu.textutillib, not served by any registry): a
 * topic that rich text names as "#topic#".
 */
public class TopicModel {

    private final String mTopicName;

    public TopicModel(String topicName) {
        mTopicName = topicName;
    }

    public String getTopicName() {
        return mTopicName;
    }
}
