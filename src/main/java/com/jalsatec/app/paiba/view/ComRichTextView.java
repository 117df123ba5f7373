/*
 * Wraps a rich-text view in a LinearLayout that shows text with @-user mentions, topics, links,
 * phone numbers and bracketed emoji codes, and can fold long text behind a toggle label. The
 * three-argument constructor reads the length limit and emoji size from XML attributes. It then
 * inflates the layout, adds the emoji table to the shared SmileUtils emoticon map and wires the
 * toggle. Callers pass content through the public initData, which keeps the full text, folds it
 * with getLimitText and renders the result. Clicking the toggle flips the fold flag and runs the
 * same path again on the stored text.
 */
package com.jalsatec.app.paiba.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuyu.textutillib.RichTextView;
import com.shuyu.textutillib.SmileUtils;
import com.shuyu.textutillib.listener.SpanAtUserCallBack;
import com.shuyu.textutillib.listener.SpanTopicCallBack;
import com.shuyu.textutillib.listener.SpanUrlCallBack;
import com.shuyu.textutillib.model.TopicModel;
import com.shuyu.textutillib.model.UserModel;
import com.jalsatec.app.R;

import java.util.ArrayList;
import java.util.List;

public class ComRichTextView extends LinearLayout {

    private View mViewl;
    private Context mContext;
    private RichTextView richTextView;
    private String content;
    private TextView mLookAll;
    /**
     * Zero, the default when the XML attribute is absent, turns folding off; any positive value is
     * compared with the raw length and with the run count in getLimitText.
     */
    private Integer mLengthLimit = 0; //限制长度
    /**
     * True while the full text is shown; getLimitText sets it on every pass, and the toggle flips
     * it before recomputing.
     */
    private boolean mIsLengthAll = false;
    private int mEmojiSize = 0;
    /**
     * Kept so the toggle can rebuild either the folded or the full form without the caller passing
     * the text again.
     */
    private String mOriginalText; //原始文本

    public ComRichTextView(Context context) {
        this(context, null);
    }

    public ComRichTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    SpanUrlCallBack spanUrlCallBack = new SpanUrlCallBack() {
        @Override
        public void url(View widget, String url) {

        }

        @Override
        public void phone(View widget, String number) {

        }
    };

    SpanAtUserCallBack spanAtUserCallBack = new SpanAtUserCallBack() {
        @Override
        public void onClick(View widget, UserModel userModel) {

        }
    };

    /**
     * Owned lists: initData clears and refills them with addAll, so later adds or removes on the
     * caller's lists do not reach this view.
     */
    private List<UserModel> nameList = new ArrayList<>();
    private List<TopicModel> topicModels = new ArrayList<>();

    /**
     * Null lists leave the owned lists empty, and null content becomes the empty string. Resetting
     * mIsLengthAll to false makes each new text start folded when it is over the limit.
     */
    public void initData(List<UserModel> nameList, List<TopicModel> topicModels, String content) {
        this.nameList.clear();
        this.topicModels.clear();
        if (nameList != null) {
            this.nameList.addAll(nameList);
        }
        if (topicModels != null) {
            this.topicModels.addAll(topicModels);
        }
        if (content == null) {
            content = "";
        }
        //限制输出文本
        mOriginalText = content;
        mIsLengthAll = false;
        this.content = getLimitText(content);
        initData();
    }

    /**
     * Renders the current, possibly folded, text and passes the stored user and topic lists with
     * it each time.
     */
    private void initData() {
        richTextView.setRichText(content, nameList, topicModels);
    }

    public void setRichClickAble(boolean clickAble) {
        richTextView.setClickable(clickAble);
    }

    SpanTopicCallBack spanTopicCallBack = new SpanTopicCallBack() {
        @Override
        public void onClick(View widget, TopicModel topicModel) {

        }
    };

    /**
     * Order matters: mContext must be set before initEmoji, which reads it for the package name,
     * and the inflate into this must come before the findViewById lookups.
     */
    private void initView(Context context) {
        mContext = context;
        initEmoji();
        mViewl = LayoutInflater.from(getContext()).inflate(R.layout.comrtc_layout, this);
        richTextView = (RichTextView) findViewById(R.id.rich_text_2);
        richTextView.setEmojiSize(mEmojiSize);
        richTextView.setAtColor(Color.BLACK);
        richTextView.setTopicColor(Color.RED);
        richTextView.setLinkColor(Color.BLACK);

        richTextView.setNeedNumberShow(true);
        richTextView.setNeedUrlShow(true);
        //at 点击回调
        richTextView.setSpanAtUserCallBackListener(spanAtUserCallBack);
        //话题点击回调
        richTextView.setSpanTopicCallBackListener(spanTopicCallBack);
        //url 点击回调
        richTextView.setSpanUrlCallBackListener(spanUrlCallBack);

        mLookAll = (TextView) findViewById(R.id.look_all);


        richTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mLookAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping first makes getLimitText take the unfolded branch when expanding, and
                // recompute the cut when collapsing.
                mIsLengthAll = !mIsLengthAll;
                content = getLimitText(mOriginalText);
                initData();
            }
        });

    }

    /**
     * Registers 73 codes, [u401] through [u473], each mapped to the drawable of the same name in
     * this package, in the shared SmileUtils emoticon table.
     */
    private void initEmoji() {
        List<Integer> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        Integer start = 401;
        Context context = this.mContext;
        for (Integer i = start; i < 474; i++) {

            Integer id = getResources().getIdentifier("u" + i, "drawable", context.getPackageName());
            ids.add(id);
            names.add("[u" + i + "]");
        }
        SmileUtils.addPatternAll(SmileUtils.getEmoticons(), names, ids);
    }

    /**
     * 拿到限制长度的文字
     *
     * @param originalText
     * @return
     */
    private String getLimitText(String originalText) {
        // Folds only when a positive limit is set, the raw length exceeds it and the full view is
        // not requested. As side effects it also sets the toggle text, its visibility and
        // mIsLengthAll.
        if (originalText == null) {
            return "";
        }
        if (originalText.length() > mLengthLimit && mLengthLimit > 0 && !mIsLengthAll) {
            // Splits on six-character codes from [u400] to [u499]. A code between two non-empty
            // runs is copied along with the next run and adds nothing to the count. An empty run
            // appears when the text starts with a code or two codes are adjacent; it stands for
            // the next code, which is copied as six characters and counted as one.
            String[] textList = originalText.split("\\[u4[0-9]{2}\\]");
            boolean maxed = false;
            StringBuilder limitText = new StringBuilder("");
            Integer numLength = 0;
            for (int i = 0; i < textList.length; i++) {
                // Once the count reaches the limit while runs remain, the text is marked as cut.
                if (numLength < mLengthLimit) {
                    if (textList[i].length() > 0) {
                        if (numLength + textList[i].length() <= mLengthLimit) {

                            // limitText always holds a prefix of originalText; the run begins at or
                            // after its length, past any emoji that split it from the last run.
                            limitText.append(originalText.substring(limitText.length(), originalText.indexOf(textList[i], limitText.length()) + textList[i].length()));
                            numLength += textList[i].length();
                        } else {
                            // Example: limit 3 and "ab[u401]cdef" split into "ab" and "cdef". "ab"
                            // fits, giving count 2. Then "cdef" overflows, so substring(2, 8 + (3
                            // - 2)) appends "[u401]c", and the result is "ab[u401]c".
                            maxed = true;
                            limitText.append(originalText.substring(limitText.length(), originalText.indexOf(textList[i], limitText.length())  + (mLengthLimit - numLength)));
                            numLength += mLengthLimit - numLength;
                            break;
                        }
                    } else {
                        String emoji = originalText.substring(limitText.length(), limitText.length() + 6);
                        limitText.append(emoji);
                        numLength++;
                    }
                } else {
                    maxed = true;
                    break;
                }
            }
            // If every run fit, the raw length was over the limit only because of the code
            // characters, so the full text is shown with no toggle.
            if (maxed) {
                mIsLengthAll = false;
                mLookAll.setVisibility(VISIBLE);
                mLookAll.setText("查看全部...");
                return limitText.toString();
            } else {
                mIsLengthAll = true;
                mLookAll.setVisibility(GONE);
                return originalText;
            }
        } else {
            // The "收起" toggle is shown only when a limit is set and the text exceeds it.
            if (mLengthLimit > 0 && originalText.length() > mLengthLimit) {
                mLookAll.setText("收起");
                mLookAll.setVisibility(VISIBLE);
            } else {
                mLookAll.setVisibility(GONE);
            }
            // Reached when folding is off, the text is short or the full view was asked for.
            // Marking it full means the next toggle click folds it again.
            mIsLengthAll = true;
            return originalText;
        }
    }

    /**
     * Reads langth_limit, where the default 0 means no folding, and android:textSize as the emoji
     * size, falling back to 25dp in pixels. Both values must be set before initView runs.
     */
    public ComRichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ComRichTextView);
        this.mLengthLimit = typedArray.getInt(R.styleable.ComRichTextView_langth_limit, 0);
        this.mEmojiSize = typedArray.getDimensionPixelSize(R.styleable.ComRichTextView_android_textSize, dip2px(context, 25));
        typedArray.recycle();
        initView(context);
    }

    /**
     * Truncates rather than rounds: 25dp at density 1.5 gives 37 pixels.
     */
    private int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale);
    }

    private int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale);
    }

}
