package com.shuyu.textutillib;

import android.graphics.Color;

import com.shuyu.textutillib.listener.OnEditTextUtilJumpListener;
import com.shuyu.textutillib.model.TopicModel;
import com.shuyu.textutillib.model.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for textutillib's RichEditBuilder (com.shuyu.textutillib, not served by any registry):
 * collects the settings of a RichEditText and applies them in builder().
 */
public class RichEditBuilder {

    private RichEditText mEditText;
    private int mAtColor = Color.BLUE;
    private int mTopicColor = Color.BLUE;
    private List<UserModel> mUsers = new ArrayList<>();
    private List<TopicModel> mTopics = new ArrayList<>();
    private OnEditTextUtilJumpListener mListener;

    public RichEditBuilder() {
    }

    public RichEditBuilder setEditText(RichEditText editText) {
        mEditText = editText;
        return this;
    }

    /** Colour of "@user", as "#RRGGBB". */
    public RichEditBuilder setColorAtUser(String color) {
        mAtColor = Color.parseColor(color);
        return this;
    }

    /** Colour of "#topic#", as "#RRGGBB". */
    public RichEditBuilder setColorTopic(String color) {
        mTopicColor = Color.parseColor(color);
        return this;
    }

    public RichEditBuilder setUserModels(List<UserModel> userModels) {
        mUsers = userModels;
        return this;
    }

    public RichEditBuilder setTopicModels(List<TopicModel> topicModels) {
        mTopics = topicModels;
        return this;
    }

    public RichEditBuilder setEditTextAtUtilJumpListener(OnEditTextUtilJumpListener listener) {
        mListener = listener;
        return this;
    }

    public void builder() {
        mEditText.setAtColor(mAtColor);
        mEditText.setTopicColor(mTopicColor);
        mEditText.setJumpListener(mListener);
        mEditText.setModelList(mUsers, mTopics);
    }
}
