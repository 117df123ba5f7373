/*
 * Shows one post in full: the author header, text, image grid, optional video, praise and comment
 * counts, a paged comment list, and a comment input with an emoji panel. initView binds the views
 * and listeners, then sends two requests through HttpCall: the post info and page one of the
 * comments. Every reply comes back to onSuccess or onFail, which branch on the tag string the
 * request was created with. Post state lives in mData, and comment paging lives in mPage and
 * mCommentData; both are updated only from those callbacks. A background thread grabs a video
 * frame and hands it to the main thread through mHandler.
 */
package com.jalsatec.app.paiba.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JzvdStd;

import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.Utils.RefreshUtils;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.image.GlideManager;
import com.calnovik.baselib.view.GiftView;
import com.calnovik.baselib.view.MyGrideView;
import com.calnovik.baselib.view.MyListView;
import com.calnovik.baselib.view.TopBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shuyu.textutillib.RichEditBuilder;
import com.shuyu.textutillib.RichEditText;
import com.shuyu.textutillib.SmileUtils;
import com.shuyu.textutillib.listener.OnEditTextUtilJumpListener;
import com.shuyu.textutillib.model.TopicModel;
import com.shuyu.textutillib.model.UserModel;
import com.wngbo.www.common_postphoto.ISNav;
import com.wngbo.www.common_postphoto.config.ISLookConfig;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.GetShareImageBean;
import com.jalsatec.app.http.bean.PaiBaBean;
import com.jalsatec.app.http.bean.PaiBaCommentBean;
import com.jalsatec.app.http.bean.PaiBaInfoBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.paiba.adapter.PaiBaCommentAdapter;
import com.jalsatec.app.paiba.adapter.PaiBaImageAdapter;
import com.jalsatec.app.paiba.view.ComRichTextView;
import com.jalsatec.app.paiba.view.EmojiLayout;
import com.jalsatec.app.paiba.view.MyJzVideo;
import com.jalsatec.app.paiba.view.SoftKeyboardWatchLayout;
import com.jalsatec.app.user.ui.LoginActivity;
import com.jalsatec.app.utils.DataUtils;
import com.jalsatec.app.wechat.WeChatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own HttpCallResponse, so each reply to HttpCall.newInstance(this, tag) lands
 * in onSuccess or onFail carrying the same tag.
 */
public class PaiBaDetailsActivity extends BaseActivity implements HttpCallBase.HttpCallResponse {

    private TopBarView mTopView;
    private ImageView mAvatar;
    private TextView mName;
    private TextView mTime;
    private ComRichTextView mContent;
    private MyGrideView mImageGrid;
    private TextView mCommentCount;
    private TextView mPrizeCount;
    private ImageView mPrizeImg;
    private JzvdStd mVideo;//视频
    private LinearLayout mPrizeLayout;
    private GiftView mVipFlag;
    private SmartRefreshLayout mRefresh;
    private MyListView mCOmmentList;//评论List
    private LinearLayout mShareLayout;
    private LinearLayout mCOmmentLayout;//评论
    private RichEditText mEdit;
    private ImageView mEmoji;//表情
    private EmojiLayout mEmojiLayout;//代表情
    private TextView mSend;
    private LinearLayout mInputLayout;
    private ImageView mVipNormal;//普通会员
    private BottomSheetDialog mContainer;
    /**
     * Stays true until initInfo first runs. It gates the one-time filling of the author header,
     * media and VIP badges, so later praise updates redraw only the counts and the praise icon.
     */
    boolean mFirstInit = true;
    /**
     * The next comment page to request. onGetComment advances it after each page lands: the first
     * load asks for page 1 and leaves 2, and a load-more asks for 2 and leaves 3. A pull-refresh
     * or a posted comment puts it back to 1, so the next reply replaces the list instead of
     * appending.
     */
    private int mPage = 1;//页码
    private PaiBaCommentAdapter mCommentAdapter;
    /**
     * Post id taken from the launch intent extra "id", defaulting to 0. It is sent with the info,
     * praise, comment and comment-list requests, and passed on as post_id when a comment is
     * opened.
     */
    private int mID = 0;
    /**
     * Post details from the info reply. It stays null until that reply arrives, which is why the
     * praise branch checks it first.
     */
    private PaiBaBean mData;
    private PaiBaImageAdapter mImageAdapter;
    /**
     * Request tags. Each request is created with one of these fields, and onSuccess and onFail
     * compare the returned tag against the same field to pick a branch.
     */
    private String PAIBA_INFO_TAG = "PAIBA_INFO_TAG";
    private String PRIASE_TAG = "PRIASE_TAG";
    private String COMMENT_TAG = "COMMENT_TAG";//评论
    private String GET_COMENT_TAG = "GET_COMENT_TAG";//评论List
    private String GET_SHARE_IMAGE_TAG = "GET_SHARE_IMAGE_TAG";//帖子分享图
    /**
     * Backing list given to mCommentAdapter. It is cleared and refilled in place, so the adapter
     * keeps the same list reference.
     */
    private List<PaiBaCommentBean> mCommentData;
    /**
     * Handed to RichEditBuilder as the lookup lists for mentions and topics; both start empty, and
     * nothing in this activity adds to them.
     */
    private List<UserModel> mUserList = new ArrayList<>();
    private List<TopicModel> mTopicList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup, including the first network requests, happens in initView, so the views exist
        // before any reply arrives.
        initView(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // The player's stop call is repeated in onBackPressed, onPause, onStop and onDestroy, so
        // it runs whichever way the screen is left.
        MyJzVideo.STOP();
        super.onBackPressed();
    }

    @Override
    public void onStop() {
        MyJzVideo.STOP();

        super.onStop();
    }

    @Override
    public void onPause() {
        MyJzVideo.STOP();
        super.onPause();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.paiba_details_layout);
        mTopView = getViewById(R.id.top_view);
        mAvatar = getViewById(R.id.avatar);
        mName = getViewById(R.id.name);
        mTime = getViewById(R.id.time);
        mContent = getViewById(R.id.content);
        mImageGrid = getViewById(R.id.image_grid);
        mCommentCount = getViewById(R.id.comment_count);
        mPrizeCount = getViewById(R.id.prize_count);
        mPrizeImg = getViewById(R.id.prize_img);
        mVideo = getViewById(R.id.video);
        mPrizeLayout = getViewById(R.id.prise_layout);
        mVipFlag = getViewById(R.id.vip_flag);
        mRefresh = getViewById(R.id.refresh);
        mCOmmentList = getViewById(R.id.comment_list);
        mShareLayout = getViewById(R.id.share_layout);
        mCOmmentLayout = getViewById(R.id.comment_layout);
        mPrizeLayout = getViewById(R.id.prise_layout);
        mEdit = getViewById(R.id.edit);
        mEmoji = getViewById(R.id.keyboard);
        mEmojiLayout = getViewById(R.id.emojiLayout);
        mSend = getViewById(R.id.send);
        mInputLayout = getViewById(R.id.input_layout);
        mVipNormal=getViewById(R.id.vip_normal);
        // Must be read before setListener and the requests below, because those listeners, getInfo
        // and getCommentList all send mID.
        mID = getIntent().getIntExtra("id", 0);
        setListener();
        RefreshUtils.defaultRefresh(mRefresh, this);
        mCommentData = new ArrayList<>();
        mCommentAdapter = new PaiBaCommentAdapter(mCommentData, this);
        mCOmmentList.setAdapter(mCommentAdapter);
        mEmojiLayout.setEditTextSmile(mEdit);
        // The emoji button starts with the emoji icon. The keyboard listener swaps it to the
        // keyboard icon when the panel is open and the keyboard closes.
        mEmoji.setImageDrawable(getResources().getDrawable(R.drawable.emoji));
        initEmoji();
        // Colours @-mentions #FF00C0 and topics black in mEdit, using mUserList and mTopicList as
        // the lookup lists.
        new RichEditBuilder().setEditText(mEdit)
                .setColorAtUser("#FF00C0")
                .setColorTopic("#000000")
                .setUserModels(mUserList)
                .setTopicModels(mTopicList)
                .setEditTextAtUtilJumpListener(new OnEditTextUtilJumpListener() {
                    @Override
                    public void notifyAt() {

                    }

                    @Override
                    public void notifyTopic() {
                    }
                }).builder();
        // The info and the first comment page are requested together. Their replies may arrive in
        // either order, since each fills separate views.
        getInfo();
        getCommentList();
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        mTopView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Action 2 from the top bar closes the screen; any other action is ignored.
                if (action == 2) {
                    finish();
                }
            }
        });
        //分享
        mShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing user record or an ID of 0 counts as logged out. The user is sent to
                // login instead of the share image being fetched.
                if (DataUtils.getInstance().getUserInfo() == null || DataUtils.getInstance().getUserInfo().getID() == 0) {
                    ActivityUtils.toActivity(PaiBaDetailsActivity.this, LoginActivity.class);
                } else {
                    HttpCall.newInstance(PaiBaDetailsActivity.this, GET_SHARE_IMAGE_TAG)
                            .getShareImage();
                }
            }
        });
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the photo viewer at the tapped position over the post's image list. The
                // grid only gets an adapter inside initInfo, so mData is set by the time an item
                // can be tapped.
                ISLookConfig config = new ISLookConfig.Builder()
                        .setLock(false).setStartNum(position).setPhotoPaths(mData.getImages())
                        .build();
                ISNav.getInstance().toLookPhotoActivity(PaiBaDetailsActivity.this, config);
            }
        });
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more reuses mPage as the last successful page left it, so it fetches the
                // following page.
                getCommentList();
            }
        });
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPage = 1;
                getCommentList();
            }
        });
        //点赞
        mPrizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply carries no new count; onSuccess flips the local praise flag and count
                // instead.
                HttpCall.newInstance(PaiBaDetailsActivity.this, PRIASE_TAG).priasePost(1, mID);
            }
        });
        //评论
        mCOmmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the tapped comment's own screen, passing both the comment id and this
                // post's id.
                PaiBaCommentBean info = (PaiBaCommentBean) parent.getItemAtPosition(position);
                ActivityUtils.buildUtils(PaiBaDetailsActivity.this, CommentInfoActivity.class)
                        .setInt("id", info.getID())
                        .setInt("post_id", mID)
                        .navigation();
            }
        });
        (((SoftKeyboardWatchLayout) this.findViewById(R.id.root_layout)))
                .addResizeListener(new SoftKeyboardWatchLayout.OnResizeListener() {
                    @Override
                    public void OnSoftPop(int keyboardHeight) {
                        // When the keyboard opens, the emoji panel is closed so the two never show
                        // together. The input bar is lifted by the keyboard height; for example, a
                        // 700 px keyboard gives translationY -700.
                        if (mEmojiLayout.getVisibility() == View.VISIBLE) {
                            mEmojiLayout.setVisibility(View.GONE);
                        }
                        mInputLayout.setTranslationY(-keyboardHeight);
                        mEmoji.setImageDrawable(getResources().getDrawable(R.drawable.emoji));
                    }

                    @Override
                    public void OnSoftClose() {
                        // On keyboard close, the button shows the keyboard icon if the emoji panel
                        // took the keyboard's place, and the emoji icon otherwise. The input bar
                        // drops back to 0.
                        if (mEmojiLayout.getVisibility() == View.VISIBLE) {
                            mEmoji.setImageDrawable(getResources().getDrawable(R.drawable.key_board));
                        } else {
                            mEmoji.setImageDrawable(getResources().getDrawable(R.drawable.emoji));
                        }
                        mInputLayout.setTranslationY(0);
                    }
                });
        //表情
        mEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the panel is open closes it and refocuses the editor. Otherwise the
                // keyboard is hidden, the bar is reset to its resting place, and the panel is
                // shown in the keyboard's place.
                if (mEmojiLayout.getVisibility() == View.VISIBLE) {
                    mEmojiLayout.setVisibility(View.GONE);
                    mEdit.requestFocus();
                    return;
                } else {
                    mEmojiLayout.hideKeyboard();
                    mInputLayout.setTranslationY(0);
                    mEmojiLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        //评论
        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so whitespace-only input counts as empty and is never sent.
                String content = mEdit.getText().toString().trim();
                if (content.isEmpty()) {
                    showShortToast("评论不能为空");
                    return;
                }
                // The loading dialog is hidden at the top of both onSuccess and onFail, so it
                // closes whatever the outcome.
                showLoadDiaLog("发布中");
                HttpCall.newInstance(PaiBaDetailsActivity.this, COMMENT_TAG)
                        .paibaComment(mID, content, null);
            }
        });
    }

    @Override
    public void onSuccess(Object o, String tag, String uniqueKey) {
        // The dialog is hidden for every tag, including requests that never showed it.
        hidLoadDiaLog();
        if (tag == PAIBA_INFO_TAG) {
            onGetInfo((PaiBaInfoBean) o);
        } else if (tag == PRIASE_TAG && mData != null) {
            // Toggles from the current local state: with isPraise 0 and count 5 the post becomes
            // praised with 6, and a second tap gives 0 and 5. initInfo then redraws only the
            // counts and the icon, since mFirstInit is already false.
            if (mData.getIsPraise() == 0) {
                mData.setPriase(1);
                mData.setPraiseCount(mData.getPraiseCount() + 1);
            } else {
                mData.setPriase(0);
                mData.setPraiseCount(mData.getPraiseCount() - 1);
            }
            initInfo();
        } else if (tag == COMMENT_TAG) {
            showShortToast("评论成功");
            // After posting, the editor is emptied, the keyboard hidden and paging reset, so page
            // 1 is fetched again and replaces the list.
            mEdit.setText("");
            mEmojiLayout.hideKeyboard();
            mPage = 1;
            getCommentList();

        } else if (tag == GET_COMENT_TAG) {
            onGetComment((List<PaiBaCommentBean>) o);
        }else if (tag == GET_SHARE_IMAGE_TAG) {
            // The chosen share way is not used; every choice shares the QR code image from this
            // reply.
            GetShareImageBean mShareImageBean = (GetShareImageBean) o;
            WeChatManager.getInstance(this).setListener(new WeChatManager.onSelectWayListener() {
                @Override
                public void onSelectWay(int location) {
                    WeChatManager.getInstance(PaiBaDetailsActivity.this).shareImage(mShareImageBean.getQrCode());
                }
            }).showShareWay();
        } 
    }

    @Override
    public void onFail(ApiException apiException, String tag, String uniqueKey) {
        hidLoadDiaLog();
        // Only the comment-list request drives the refresh layout, so only it ends the refresh or
        // load-more spinner on failure. mPage is left unchanged, so a retry asks for the same
        // page.
        if (tag == GET_COMENT_TAG) {
            RefreshUtils.finishRefresh(mRefresh, true);
        }
        showShortToast(apiException.getMessage());
    }

    private void initInfo() {
        // The header, text, images, video and VIP badges are set only on the first call.
        if (mFirstInit) {
            GlideManager.getInstance().setRoundPhoto(mAvatar, R.drawable.avatar_holder, this, mData.getAvatar(), 5);
            mName.setText(mData.getUserNickname());
            mTime.setText(mData.getTime());
            mContent.initData(null, null, mData.getContent());
            PaiBaImageAdapter Imageaedapter = new PaiBaImageAdapter(mData.getImages(), this);
            mImageGrid.setAdapter(Imageaedapter);
            // The grid is hidden when the image list is null or empty, and shown otherwise.
            if (mData.getImages() == null || mData.getImages().size() == 0) {
                mImageGrid.setVisibility(View.GONE);
            } else {
                mImageGrid.setVisibility(View.VISIBLE);
            }
            // A null or empty video URL hides the player. Otherwise the player gets the URL, and
            // the thumbnail is fetched off the main thread.
            if (mData.getVideoUrl() != null && mData.getVideoUrl().length() != 0) {
                mVideo.setVisibility(View.VISIBLE);
                mVideo.setUp(mData.getVideoUrl(), "");
                getNetVideoBitmap(mData.getVideoUrl(), mVideo.thumbImageView);
            } else {
                mVideo.setVisibility(View.GONE);
            }
            // isVip 0 hides both badges. Otherwise grade 1 shows the normal VIP image, and any
            // other grade plays the diamond animation.
            if (mData.getIsVip() == 0) {
                mVipFlag.setVisibility(View.GONE);
                mVipNormal.setVisibility(View.GONE);

            } else {
                if (mData.getVipGrade() == 1) {
                    //普通vip
                    mVipFlag.setVisibility(View.INVISIBLE);
                    mVipNormal.setImageDrawable(getResources().getDrawable(R.drawable.vip));
                } else {
                    //钻石VIP
                    mVipNormal.setVisibility(View.INVISIBLE);
                    mVipFlag.setMovieResource(R.raw.zuanshi);
                }
            }
        }
        // The counts are turned into strings by concatenation, because setText(int) would treat
        // the number as a resource id.
        mPrizeCount.setText(mData.getPraiseCount() + "");
        mCommentCount.setText(mData.getCommentCount() + "");
        if (mData.getIsPraise() == 1) {
            mPrizeImg.setImageDrawable(getResources().getDrawable(R.drawable.prise_yes));
        } else {
            mPrizeImg.setImageDrawable(getResources().getDrawable(R.drawable.prise_no));
        }
        mFirstInit = false;
    }

    @Override
    public void onDestroy() {
        MyJzVideo.STOP();
        super.onDestroy();
    }

    private void getInfo() {
        HttpCall.newInstance(this, PAIBA_INFO_TAG).getPaiBaInfo(mID);
    }

    private void onGetInfo(PaiBaInfoBean data) {
        mData = data.getInfo();
        initInfo();
    }

    private void getNetVideoBitmap(final String videoUrl, final ImageView holder) {
        //   截取网络视频缩略图
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a new thread because setDataSource on a network URL and frame extraction
                // both block while data downloads.
                Bitmap bitmap = null;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    // The map form of setDataSource treats the string as a network URL; the empty
                    // map adds no request headers.
                    retriever.setDataSource(videoUrl, new HashMap<String, String>());
                    // With no time argument, getFrameAtTime returns a representative frame chosen
                    // by the retriever.
                    bitmap = retriever.getFrameAtTime();
                    // The target view travels in msg.obj and the bitmap in the bundle. what=1 is
                    // the only code mHandler acts on.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = holder;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("msg", bitmap);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();


    }

    /**
     * Built during field initialization on the thread that creates the activity, the main thread.
     * handleMessage therefore runs where views may be touched.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                Bitmap bitmap = msg.getData().getParcelable("msg");
                ((ImageView) msg.obj).setImageBitmap(bitmap);
            }
            return false;
        }
    });

    private void showComment() {
        if (mContainer == null) {
            mContainer = new BottomSheetDialog(this);
            View contentView = LayoutInflater.from(this).inflate(R.layout.paiba_commeng_post_layout, null);
            mContainer.setContentView(contentView);
            mEdit = contentView.findViewById(R.id.edit);
            mEmoji = contentView.findViewById(R.id.keyboard);
            mEmojiLayout = contentView.findViewById(R.id.emojiLayout);
            mSend = contentView.findViewById(R.id.send);
            mInputLayout = contentView.findViewById(R.id.input_layout);
            mEmoji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEmojiLayout.getVisibility() == View.VISIBLE) {
                        mEmojiLayout.setVisibility(View.GONE);
                        mEdit.requestFocus();
                        return;
                    } else {
                        mEmojiLayout.setVisibility(View.VISIBLE);
                        mEmojiLayout.hideKeyboard();
                    }
                }
            });
            mContainer.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    mEdit.requestFocus();
                    // 打开软键盘
                    InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (m != null) {
                        m.showSoftInput(mEdit, 0);
                    }
                }
            });
        }
        mEmoji.setImageDrawable(getResources().getDrawable(R.drawable.emoji));
        mInputLayout.setTranslationY(0);
        mEmojiLayout.setVisibility(View.GONE);
        mContainer.show();

    }

    //初始化一些表情
    private void initEmoji() {
        // Builds 73 pairs, for i from 401 to 473: a drawable id looked up by the name "u"+i and a
        // matching text code "[u"+i+"]". For example, i=401 gives resource u401 and code [u401].
        // getIdentifier returns 0 for a name with no drawable.
        List<Integer> icons = new ArrayList<>();
        List<String> iconNames = new ArrayList<>();
        for (int i = 401; i < 474; i++) {
            icons.add(this.getResources().getIdentifier("u" + i, "drawable", this.getPackageName()));
            iconNames.add("[u" + i + "]");
        }
        // Adds these pairs to the SmileUtils emoticon table.
        SmileUtils.addPatternAll(SmileUtils.getEmoticons(), iconNames, icons);
    }

    //获取评论List
    private void getCommentList() {
        // mPage is the only argument that changes between calls; the others are fixed.
        HttpCall.newInstance(this, GET_COMENT_TAG).paibaCommentList(mID, 0, 1, mPage);
    }

    //获取评论
    private void onGetComment(List<PaiBaCommentBean> data) {
        // Page 1 replaces the list and later pages append to it. mPage moves on only after a page
        // has arrived.
        if (mPage == 1) {
            mCommentData.clear();
        }
        mCommentData.addAll(data);
        mPage++;
        mCommentAdapter.notifyDataSetChanged();
        // Ends both the pull-refresh and the load-more state of the layout.
        RefreshUtils.finishRefresh(mRefresh, true);
    }
}
