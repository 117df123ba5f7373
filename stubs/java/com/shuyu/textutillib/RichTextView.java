package com.shuyu.textutillib;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.shuyu.textutillib.listener.SpanAtUserCallBack;
import com.shuyu.textutillib.listener.SpanTopicCallBack;
import com.shuyu.textutillib.listener.SpanUrlCallBack;
import com.shuyu.textutillib.model.TopicModel;
import com.shuyu.textutillib.model.UserModel;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for textutillib's RichTextView (com.shuyu.textutillib, not served by any registry): a
 * TextView that shows rich text with tappable "@user", "#topic#", web links and phone numbers
 * (each in its colour, reported to its callback) and emoji names drawn as SmileUtils drawables.
 */
public class RichTextView extends TextView {

    /** A run of 7 to 12 digits standing alone. */
    private static final Pattern PHONE = Pattern.compile("(?<!\\d)\\d{7,12}(?!\\d)");

    private int mAtColor = Color.BLUE;
    private int mTopicColor = Color.BLUE;
    private int mLinkColor = Color.BLUE;
    private int mEmojiSize;
    private boolean mNeedNumberShow;
    private boolean mNeedUrlShow;
    private SpanAtUserCallBack mAtCallBack;
    private SpanTopicCallBack mTopicCallBack;
    private SpanUrlCallBack mUrlCallBack;

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAtColor(int color) {
        mAtColor = color;
    }

    public void setTopicColor(int color) {
        mTopicColor = color;
    }

    public void setLinkColor(int color) {
        mLinkColor = color;
    }

    /** Emoji size in pixels; 0 uses the text size. */
    public void setEmojiSize(int size) {
        mEmojiSize = size;
    }

    public void setNeedNumberShow(boolean need) {
        mNeedNumberShow = need;
    }

    public void setNeedUrlShow(boolean need) {
        mNeedUrlShow = need;
    }

    public void setSpanAtUserCallBackListener(SpanAtUserCallBack cb) {
        mAtCallBack = cb;
    }

    public void setSpanTopicCallBackListener(SpanTopicCallBack cb) {
        mTopicCallBack = cb;
    }

    public void setSpanUrlCallBackListener(SpanUrlCallBack cb) {
        mUrlCallBack = cb;
    }

    /**
     * Shows the text with its mentions of the given users and topics marked first, then links and
     * numbers where they do not overlap a mark.
     */
    public void setRichText(String text, List<UserModel> users, List<TopicModel> topics) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text == null ? "" : text);
        String s = sb.toString();
        if (users != null) {
            for (final UserModel user : users) {
                String word = "@" + user.getUserName();
                for (int i = s.indexOf(word); i >= 0; i = s.indexOf(word, i + word.length())) {
                    mark(sb, i, i + word.length(), new ColorClick(mAtColor) {
                        @Override
                        public void onClick(View widget) {
                            if (mAtCallBack != null) {
                                mAtCallBack.onClick(widget, user);
                            }
                        }
                    });
                }
            }
        }
        if (topics != null) {
            for (final TopicModel topic : topics) {
                String word = "#" + topic.getTopicName() + "#";
                for (int i = s.indexOf(word); i >= 0; i = s.indexOf(word, i + word.length())) {
                    mark(sb, i, i + word.length(), new ColorClick(mTopicColor) {
                        @Override
                        public void onClick(View widget) {
                            if (mTopicCallBack != null) {
                                mTopicCallBack.onClick(widget, topic);
                            }
                        }
                    });
                }
            }
        }
        if (mNeedUrlShow) {
            Matcher m = Patterns.WEB_URL.matcher(s);
            while (m.find()) {
                final String url = m.group();
                mark(sb, m.start(), m.end(), new ColorClick(mLinkColor) {
                    @Override
                    public void onClick(View widget) {
                        if (mUrlCallBack != null) {
                            mUrlCallBack.url(widget, url);
                        }
                    }
                });
            }
        }
        if (mNeedNumberShow) {
            Matcher m = PHONE.matcher(s);
            while (m.find()) {
                final String phone = m.group();
                mark(sb, m.start(), m.end(), new ColorClick(mLinkColor) {
                    @Override
                    public void onClick(View widget) {
                        if (mUrlCallBack != null) {
                            mUrlCallBack.phone(widget, phone);
                        }
                    }
                });
            }
        }
        SmileUtils.addSmiles(getContext(), sb, mEmojiSize > 0 ? mEmojiSize : (int) getTextSize());
        setText(sb);
        if (sb.getSpans(0, sb.length(), ClickableSpan.class).length > 0) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /** Adds the span unless the range overlaps one added before. */
    private static void mark(SpannableStringBuilder sb, int start, int end, ClickableSpan span) {
        for (ClickableSpan other : sb.getSpans(start, end, ClickableSpan.class)) {
            if (sb.getSpanStart(other) < end && sb.getSpanEnd(other) > start) {
                return;
            }
        }
        sb.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** A tappable span drawn in its own colour, without underline. */
    private abstract static class ColorClick extends ClickableSpan {
        private final int mColor;

        ColorClick(int color) {
            mColor = color;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(mColor);
            ds.setUnderlineText(false);
        }
    }
}
