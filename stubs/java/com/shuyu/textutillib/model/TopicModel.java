package com.shuyu.textutillib.model;

/**
 * Stand-in for textutillib's TopicModel (com.shuyu.textutillib, not served by any registry): a
 * topic that rich text names as "#topic#".
 */
public class TopicModel {

    private final String mTopicName;
    private final String mTopicId;

    public TopicModel(String topicName, String topicId) {
        mTopicName = topicName;
        mTopicId = topicId;
    }

    public String getTopicName() {
        return mTopicName;
    }

    public String getTopicId() {
        return mTopicId;
    }
}
