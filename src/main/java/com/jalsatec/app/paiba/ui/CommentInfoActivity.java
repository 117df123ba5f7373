/*
 * Shows one comment with its replies and lets the user reply to it, praise it, and type with an
 * emoji panel. The intent extras "id" and "post_id" pick the comment and its post. getCommentInfo
 * fetches the comment and its replies in one request, and onGetCommentInfo fills the header views
 * and replaces the reply list. Reply and praise requests each carry their own tag, and on success
 * onSuccess reloads the comment so the counts and replies come from the server. A keyboard
 * listener keeps the input bar above the soft keyboard and keeps the emoji/keyboard toggle icon
 * matched to whichever panel is showing.
 */
package com.jalsatec.app.paiba.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.Utils.RefreshUtils;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.image.GlideManager;
import com.calnovik.baselib.view.GiftView;
import com.calnovik.baselib.view.TopBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shuyu.textutillib.RichEditBuilder;
import com.shuyu.textutillib.RichEditText;
import com.shuyu.textutillib.SmileUtils;
import com.shuyu.textutillib.listener.OnEditTextUtilJumpListener;
import com.shuyu.textutillib.model.TopicModel;
import com.shuyu.textutillib.model.UserModel;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.PaiBaCommentBean;
import com.jalsatec.app.http.bean.PaiBaCommentInfoBean;
import com.jalsatec.app.http.bean.PaiBaCommentReplyBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.paiba.adapter.PaiBaCommentReplyAdapter;
import com.jalsatec.app.paiba.view.ComRichTextView;
import com.jalsatec.app.paiba.view.EmojiLayout;
import com.jalsatec.app.paiba.view.SoftKeyboardWatchLayout;

import java.util.ArrayList;
import java.util.List;

public class CommentInfoActivity extends BaseActivity implements HttpCallBase.HttpCallResponse{

    private ComRichTextView mContent;
    private RichEditText mEdit;

    private ImageView mAvatar;
    private ImageView mVipNormal;
    private ImageView mEmoji;
    private ImageView mPraiseImg;

    private TextView mName;
    private TextView mSend;
    private TextView mTime;
    private TextView mPriaseCount;

    private TopBarView mTopView;

    private SmartRefreshLayout mRefresh;

    private LinearLayout mInputLayout;

    private ListView mReplyList;

    private EmojiLayout mEmojiLayout;

    private GiftView mVipFlag;

    private PaiBaCommentReplyAdapter mAdapter;
    /**
     * This list is shared with mAdapter, is filled in place, and the adapter is then notified.
     */
    private List<PaiBaCommentReplyBean> mReply;

    /**
     * Stays null until the first successful load, which is why the praise branch in onSuccess
     * checks for null.
     */
    private PaiBaCommentBean mData;

    /**
     * All three tags are compared by reference (==) in onSuccess and onFail.
     */
    private String GET_COMMENT_INFO_TAG="GET_COMMENT_INFO_TAG";
    private String COMMENT_REPLY_TAG="COMMENT_REPLY_TAG";
    private String PRAISE_COMMENT_TAG="PRAISE_COMMENT_TAG";

    /**
     * The comment id, taken from the "id" extra and 0 if the extra is absent.
     */
    private int mID =0;
    private int mPostID =0;
    /**
     * Stays 0 until a reply row is tapped, then holds that reply author's user id. It is sent with
     * each reply and stays set after a send, so later replies target the same user until another
     * row is tapped.
     */
    private int mReplyID =0;

    private List<UserModel> mUserList = new ArrayList<>();//设置at成员
    private List<TopicModel> mTopicList = new ArrayList<>();//设置话题

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setContentView(R.layout.paiba_comment_info_layout);

        mTopView=getViewById(R.id.top_view);
        mAvatar=getViewById(R.id.avatar);
        mName=getViewById(R.id.name);
        mContent=getViewById(R.id.content);
        mRefresh=getViewById(R.id.refresh);
        mReplyList=getViewById(R.id.reply_list);
        mTime=getViewById(R.id.time);
        mPriaseCount=getViewById(R.id.prize_count);
        mVipFlag=getViewById(R.id.vip_flag);
        mPraiseImg=getViewById(R.id.prize_flag);
        mEdit=getViewById(R.id.edit);
        mEmoji=getViewById(R.id.keyboard);
        mEmojiLayout=getViewById(R.id.emojiLayout);
        mSend=getViewById(R.id.send);
        mEdit.setModelList(new ArrayList<UserModel>(), new ArrayList<TopicModel>());
        mEmojiLayout.setEditTextSmile(mEdit);
        mEmoji.setImageDrawable(getResources().getDrawable(R.drawable.emoji));
        mVipNormal=getViewById(R.id.vip_normal);
        mInputLayout=getViewById(R.id.input_layout);

        RefreshUtils.defaultRefresh(mRefresh,this);

        // getIntExtra falls back to 0 when an extra is missing, so both ids are 0 if the caller
        // omitted them.
        mID =getIntent().getIntExtra("id",0);
        mPostID = getIntent().getIntExtra("post_id",0);

        setListener();

        mReply=new ArrayList<>();
        mAdapter=new PaiBaCommentReplyAdapter(mReply,this);
        mReplyList.setAdapter(mAdapter);
        mReplyList.setDivider(null);

        initEmoji();

        // Sets the text colours for at-user and topic spans. Both jump callbacks below are empty,
        // so no extra action runs when they fire.
        new RichEditBuilder().setEditText(mEdit)
                .setColorAtUser("#FF00C0")
                .setColorTopic("#000000")
                .setUserModels(mUserList)
                .setTopicModels(mTopicList)
                .setEditTextAtUtilJumpListener(new OnEditTextUtilJumpListener() {
                    @Override
                    public void notifyTopic() {

                    }

                    @Override
                    public void notifyAt() {

                    }
                })
                .builder();

        getCommentInfo();

    }

    @Override
    protected void setListener() {

        mTopView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // 2 is the left (back) button
                if(action== 2){
                    finish();
                }
            }
        });

        // Pull-to-refresh reloads the whole comment and all its replies; this screen has no
        // paging.
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getCommentInfo();
            }
        });

        mReplyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PaiBaCommentReplyBean bean= (PaiBaCommentReplyBean) parent.getItemAtPosition(position);
                // Tapping a reply makes its author the reply target and shows that author in the
                // input hint.
                mReplyID =bean.getFromUserID();
                mEdit.setHint("回复 " +bean.getFromUserName()+":");
            }
        });

        SoftKeyboardWatchLayout layout = findViewById(R.id.root_layout);
        layout.addResizeListener(new SoftKeyboardWatchLayout.OnResizeListener() {
            @Override
            public void OnSoftPop(int keyboardHeight) {
                if(mEmojiLayout.getVisibility() == View.VISIBLE){
                    mEmojiLayout.setVisibility(View.GONE);
                }
                mInputLayout.setTranslationY(-keyboardHeight);
                mEmoji.setImageDrawable(getResources().getDrawable(R.drawable.emoji));
            }

            @Override
            public void OnSoftClose() {

                // When the keyboard closes while the emoji panel is open, the icon switches to the
                // keyboard image so the next tap leads back to typing.
                if(mEmojiLayout.getVisibility() == View.VISIBLE){
                    mEmoji.setImageDrawable(getResources().getDrawable(R.drawable.key_board));
                }else{
                    mEmoji.setImageDrawable(getResources().getDrawable(R.drawable.emoji));
                }
                mInputLayout.setTranslationY(0);

            }
        });

        mEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This toggles the emoji panel. Closing it returns focus to the edit text. Opening
                // it hides the keyboard first and drops the upward shift, because the panel now
                // sits where the keyboard was.
                if(mEmojiLayout.getVisibility() == View.VISIBLE){
                    mEmojiLayout.setVisibility(View.GONE);
                    mEdit.requestFocus();
                }else{
                    mEmojiLayout.hideKeyboard();
                    mInputLayout.setTranslationY(0);
                    mEmojiLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before the empty check, so input made only of whitespace is
                // rejected.
                String text=mEdit.getText().toString().trim();

                if(text.isEmpty()){
                    showShortToast("评论不能为空");
                    return;
                }

                // The reply carries the post id, comment id, text and the target user id, which is
                // 0 when no reply row has been tapped.
                HttpCall.newInstance(CommentInfoActivity.this,COMMENT_REPLY_TAG)
                        .paibaCommentReply(mPostID, mID,text,null, mReplyID);

            }
        });

        mPraiseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the praise request for this comment. The toast shown on success depends on
                // the praise state that was loaded before this call.
                HttpCall.newInstance(CommentInfoActivity.this,PRAISE_COMMENT_TAG)
                        .priasePost(2, mID);

            }
        });

    }

    /**
     * Called on creation, on pull-to-refresh, and after each successful reply or praise.
     */
    private void getCommentInfo(){
        HttpCall.newInstance(this,GET_COMMENT_INFO_TAG).getPaiBaCommentInfo(mID);
    }

    private void onGetCommentInfo(PaiBaCommentInfoBean bean){

        mData =bean.getInfo();

        // The replies are replaced rather than appended, because each load returns the full set.
        mReply.clear();
        mReply.addAll(bean.getReplys());

        GlideManager.getInstance().setRoundPhoto(mAvatar,R.drawable.avatar_holder,
                CommentInfoActivity.this,mData.getAvatar(),5);

        mName.setText(mData.getUserNickname());

        mContent.initData(null,null,mData.getContent());

        if(mData.getIsVip()==0){
            mVipFlag.setVisibility(View.GONE);
            mVipNormal.setVisibility(View.GONE);
        }else{
            if(mData.getVipGrade()==1){
                mVipNormal.setImageDrawable(getResources().getDrawable(R.drawable.vip));
                mVipFlag.setVisibility(View.GONE);
            }else{
                mVipFlag.setMovieResource(R.raw.zuanshi);
                mVipNormal.setVisibility(View.GONE);
            }
        }

        mTime.setText(mData.getTime());
        // Concatenating with "" turns the count into a String; passing the int straight to setText
        // would treat it as a resource id.
        mPriaseCount.setText(""+mData.getPraiseCount());

        if(mData.getIsPraise()==1){
            mPraiseImg.setImageDrawable(getResources().getDrawable(R.drawable.prise_yes));
        }else{
            mPraiseImg.setImageDrawable(getResources().getDrawable(R.drawable.prise_no));
        }

        mAdapter.notifyDataSetChanged();
        RefreshUtils.finishRefresh(mRefresh,false);

    }

    @Override
    public void onSuccess(Object result, String tag, String method) {
        // Only the info-load tag updates the views. The other tags trigger a reload instead.
        if(tag== GET_COMMENT_INFO_TAG){//评论
            onGetCommentInfo((PaiBaCommentInfoBean) result);
        }else if(tag== COMMENT_REPLY_TAG){
            showShortToast("评论成功");
            getCommentInfo();
            // The reply target in mReplyID is not cleared here, only the text is cleared.
            mEmojiLayout.hideKeyboard();
            mEdit.setText("");
        }else if(tag== PRAISE_COMMENT_TAG){
            // mData still holds the state from before the request. If it was praised (1), the
            // request removed the praise and the cancel toast is shown.
            if(mData!=null && mData.getIsPraise()==1){
                showShortToast("取消点赞");
            }else{
                showShortToast("点赞成功");
            }
            getCommentInfo();
        }
    }

    @Override
    public void onFail(ApiException e, String tag, String method) {
        showShortToast(e.getMessage());
        // Only the info load started the refresh spinner, so only that failure needs to stop it.
        if(tag== GET_COMMENT_INFO_TAG){
            RefreshUtils.finishRefresh(mRefresh,false);
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }


    /**
     * Registers emoji codes with SmileUtils for i from 401 to 473 (73 entries). Each drawable
     * named "u"+i is paired with the code "[u"+i+"]", so "[u401]" maps to drawable u401.
     * getIdentifier returns 0 when no drawable has that name.
     */
    private void initEmoji(){

        List<Integer> sectionResIds = new ArrayList<>();
        List<String> codes1 = new ArrayList<>();
        for(int i=401;i<474;i++){
            sectionResIds.add(getResources().getIdentifier("u"+i, "drawable", getPackageName()));
            codes1.add("[u" + i + "]");
        }
        SmileUtils.addPatternAll(SmileUtils.getEmoticons(),codes1,sectionResIds);

    }

}
