package com.shuyu.textutillib;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.shuyu.textutillib.listener.OnEditTextUtilJumpListener;
import com.shuyu.textutillib.model.TopicModel;
import com.shuyu.textutillib.model.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for textutillib's RichEditText (com.shuyu.textutillib, not served by any registry): an
 * EditText that, after every change, colours the "@user" and "#topic#" of its known users and
 * topics and draws emoji names as SmileUtils drawables. Typing "@" or "#" tells the jump listener.
 */
public class RichEditText extends EditText {

    private List<UserModel> mUsers = new ArrayList<>();
    private List<TopicModel> mTopics = new ArrayList<>();
    private int mAtColor = Color.BLUE;
    private int mTopicColor = Color.BLUE;
    private OnEditTextUtilJumpListener mJumpListener;

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mJumpListener != null && count == 1) {
                    char c = s.charAt(start);
                    if (c == '@') {
                        mJumpListener.notifyAt();
                    } else if (c == '#') {
                        mJumpListener.notifyTopic();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                decorate(s);
            }
        });
    }

    /** The users and topics to mark; the lists are kept, so later additions count too. */
    public void setModelList(List<UserModel> userModels, List<TopicModel> topicModels) {
        mUsers = userModels;
        mTopics = topicModels;
        decorate(getText());
    }

    void setAtColor(int color) {
        mAtColor = color;
    }

    void setTopicColor(int color) {
        mTopicColor = color;
    }

    void setJumpListener(OnEditTextUtilJumpListener listener) {
        mJumpListener = listener;
    }

    /** Re-marks the whole text: earlier marks are removed, then each mention is coloured. */
    private void decorate(Spannable text) {
        for (MarkSpan span : text.getSpans(0, text.length(), MarkSpan.class)) {
            text.removeSpan(span);
        }
        for (UserModel user : mUsers) {
            mark(text, "@" + user.getUserName(), mAtColor);
        }
        for (TopicModel topic : mTopics) {
            mark(text, "#" + topic.getTopicName() + "#", mTopicColor);
        }
        SmileUtils.addSmiles(getContext(), text, (int) getTextSize());
    }

    private static void mark(Spannable text, String word, int color) {
        String s = text.toString();
        for (int i = s.indexOf(word); i >= 0; i = s.indexOf(word, i + word.length())) {
            text.setSpan(new MarkSpan(color), i, i + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static class MarkSpan extends ForegroundColorSpan {
        MarkSpan(int color) {
            super(color);
        }
    }
}
