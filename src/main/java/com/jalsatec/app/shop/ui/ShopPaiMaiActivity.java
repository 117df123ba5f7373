/*
 * Shows one auction item and lets a logged-in user bid on it. It loads the details, bid history,
 * deposit config and prize pool through tagged HTTP calls, and every reply comes back through
 * onSuccess or onFail. The first details reply fills the fixed fields, builds the cover pager,
 * loads the description page and starts a once-a-second timer. That timer redraws the countdown
 * and the bid button's state, and after enough ticks with no fresh reply it reloads the details
 * and history. A bottom sheet steps a bid up or down from the current leading price, shows deposit
 * and rebate figures from the deposit config, and submits the bid; an app-update check is also
 * scheduled shortly after creation.
 */
package com.jalsatec.app.shop.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.Utils.DateUtils;
import com.calnovik.baselib.Utils.DensityUtils;
import com.calnovik.baselib.Utils.SpanUtils;
import com.calnovik.baselib.Utils.StringUtils;
import com.calnovik.baselib.adapter.ViewPagerAdapter;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.bean.ResultPaginate;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.image.GlideManager;
import com.calnovik.baselib.view.MyListView;
import com.calnovik.baselib.http.bean.Result;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.AppUpdateBean;
import com.jalsatec.app.http.bean.AuchHistoryBean;
import com.jalsatec.app.http.bean.AuchHistoryListBean;
import com.jalsatec.app.http.bean.AuctionResultBean;
import com.jalsatec.app.http.bean.ColorBean;
import com.jalsatec.app.http.bean.CommentBean;
import com.jalsatec.app.http.bean.EnsureConfigBean;
import com.jalsatec.app.http.bean.GetShareImageBean;
import com.jalsatec.app.http.bean.PrizePoolBean;
import com.jalsatec.app.http.bean.ShopDetailsBean;
import com.jalsatec.app.http.bean.ShopKitsBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.shop.adapter.CommentAdapter;
import com.jalsatec.app.user.ui.LoginActivity;
import com.jalsatec.app.user.ui.WebViewActivity;
import com.jalsatec.app.utils.DataUtils;
import com.jalsatec.app.views.ViewUtils;
import com.jalsatec.app.wechat.WeChatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.lzh.framework.updatepluginlib.UpdateBuilder;
import org.lzh.framework.updatepluginlib.UpdateConfig;
import org.lzh.framework.updatepluginlib.base.CheckCallback;
import org.lzh.framework.updatepluginlib.base.UpdateParser;
import org.lzh.framework.updatepluginlib.model.Update;
import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Implements HttpCallResponse so every request started with this activity as callback returns into
 * onSuccess or onFail, told apart by the tag string it was started with.
 */
public class ShopPaiMaiActivity extends BaseActivity implements HttpCallBase.HttpCallResponse {
    private ImageView mBack;
    private ImageView mShare;
    private ViewPager mViewPager;
    private TextView mViewNum;
    private TextView mTime;
    private TextView mStartTime;
    private TextView mPrice;
    private TextView mAuchCount;
    private RelativeLayout mInPaiMai;
    private TextView mName;
    private ImageView mAtten;
    private ImageView mUpdate;
    private RelativeLayout mBuy;
    private TabLayout mTablayout;
    private LinearLayout mJiaJiaLayout;

    private LinearLayout mAuchHisLayout;
    private ViewPager mContentPager;


    /**
     * Item ID taken from the "id" intent extra, 0 when the extra is absent; it keys the details,
     * history and auction-result requests and the description page.
     */
    private int mID;
    /**
     * One ImageView per cover image, empty until the first details reply; its size is the total in
     * the "n/total" pager counter.
     */
    private List<View> mCoverView;
    /**
     * Main-thread handler that drives mTimerRun; its pending callbacks are removed in onDestroy.
     */
    private Handler mTimerHandler = new Handler();
    /**
     * Counts timer ticks since the last details or history reply; both reply handlers reset it to
     * 0.
     */
    private int mCounter = 0;

    /**
     * User ID of the leading bidder, taken from the history entry flagged as new, or 0 when there
     * are no bids; the sheet's submit button refuses a bid when this equals the current user.
     */
    private int mHighUser = 0;
    private TextView mStatesTip;
    private TextView mTimeTitle;

    private LinearLayout mHistoryLayout;
    private LinearLayout mInfoLayout;
    private HtmlTextView mContent;
    private RelativeLayout mSizeLayout;
    private TextView mSize;
    private LinearLayout mMoreComment;
    private MyListView mCommentList;
    private TextView mCommentCount;
    private TextView mReferPrice;
    private TextView mHighPrice;
    private TextView mPrizeTips;
    private WebView mWebView;
    /**
     * Set only by a timer-driven reload, so only those refreshes may play the price animation in
     * onGetAuchHistory, which clears it again.
     */
    private boolean mShowNew = false;


    /**
     * Deposit and rebate rates; showJiaJiaInfo reads it, so the bid sheet's figures depend on this
     * reply having arrived.
     */
    private EnsureConfigBean mEnsureConfig;
    private MyListView mJiaList;
    private RelativeLayout mAni;

    private SmartRefreshLayout mRefresh;
    private ColorBean mSelColor;
    private String mSelSize;
    /**
     * Bid bottom sheet, built once on first use and reused; while it is showing, details and
     * history replies refresh its figures.
     */
    private BottomSheetDialog mContainer;
    private TextView mAddNumber;
    private TextView mThisEnsure;
    private TextView mFanli;
    /**
     * Current leading price: 0 at start, seeded from the first details reply, then taken from the
     * newest history entry.
     */
    private Double mFirstAuch;
    /**
     * Bid amount currently chosen in the sheet.
     */
    private Double mNowAuch;
    /**
     * Size of the last upward step, used both to step back down and to compute the rebate.
     */
    private Double mLastAdd;
    private TextView mAttenTx;
    private NestedScrollView mScroll;
    private int mAnimTime = 0;

    /**
     * Runs updateApp for any message it gets; initView sends one with a 100 ms delay.
     */
    private Handler upHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateApp();
        }
    };

    @Override
    public boolean isAllImage() {
        return true;
    }

    /**
     * Latest details reply; it stays null until the first one arrives, and that null is how
     * onGetShopDetails tells a first load from a refresh.
     */
    private ShopDetailsBean mData;
    /**
     * Bid history; each history reply clears it and refills it in place.
     */
    private List<AuchHistoryBean> mAuchData;
    /**
     * Reposts itself every second whether or not details are loaded, so the chain runs from its
     * first post until onDestroy removes it.
     */
    private Runnable mTimerRun = new Runnable() {
        @Override
        public void run() {
            if (mData != null) {
                // The bid window is open only when the start time has passed, the end time has
                // not, and the state is not 2; checking this every tick makes the button switch on
                // and off exactly at those moments.
                if (mData.getStartTime() <= System.currentTimeMillis() && mData.getEndTime() >= System.currentTimeMillis() && mData.getStates() != 2) {
                    mBuy.setBackground(getResources().getDrawable(R.drawable.red_bg));
                    mBuy.setEnabled(true);
                } else {
                    mBuy.setBackground(getResources().getDrawable(R.drawable.gray_rect));
                    mBuy.setEnabled(false);
                }
                Long now = System.currentTimeMillis();
                // Digit parts of the countdown are drawn at 20sp and the unit labels at 14sp.
                int num = DensityUtils.sp2px(ShopPaiMaiActivity.this, 20);
                int small = DensityUtils.sp2px(ShopPaiMaiActivity.this, 14);
                // Before the start it counts down to the start, otherwise to the end.
                if (mData.getStartTime() > now) {
                    mStatesTip.setText("等待开始");
                    mTimeTitle.setText("距开始:");
                    // Seconds left split into fields, e.g. 93,784 s: hour=26, so day=1 and
                    // poorHour=2; 93,784 % 3600 = 184, so min=3 and sec=4, shown as 01天02时03分04秒.
                    Long time = (Long.valueOf(mData.getStartTime()) - now) / 1000;
                    Long sec = time % 3600 % 60;
                    Long min = time % 3600 / 60;
                    Long hour = time / 3600;
                    Long day = hour / 24;
                    Long poorHour = hour % 24;
                    SpanUtils.create().addAbsSizeSection(String.format("%02d", day), num).addAbsSizeSection("天", small)
                            .addAbsSizeSection(String.format("%02d", poorHour), num).addAbsSizeSection("时", small)
                            .addAbsSizeSection("" + String.format("%02d", min), num).addAbsSizeSection("分", small)
                            .addAbsSizeSection(String.format("%02d", sec), num).addAbsSizeSection("秒", small)
                            .showIn(mTime);
                } else if (mData.getEndTime() >= System.currentTimeMillis() && mData.getStates() != 2) {
                    // Same breakdown as above, measured against the end time.
                    mTimeTitle.setText("距离结束:");
                    mStatesTip.setText("正在拍卖");
                    Long time = (Long.valueOf(mData.getEndTime()) - now) / 1000;
                    Long sec = time % 3600 % 60;
                    Long min = time % 3600 / 60;
                    Long hour = time / 3600;
                    Long day = hour / 24;
                    Long poorHour = hour % 24;
                    SpanUtils.create().addAbsSizeSection(String.format("%02d", day), num).addAbsSizeSection("天", small)
                            .addAbsSizeSection(String.format("%02d", poorHour), num).addAbsSizeSection("时", small)
                            .addAbsSizeSection(String.format("%02d", min), num).addAbsSizeSection("分", small)
                            .addAbsSizeSection(String.format("%02d", sec), num).addAbsSizeSection("秒", small)
                            .showIn(mTime);
                } else {
                    // Reached once the end has passed, or when the state is 2 even if the end time
                    // is still ahead.
                    mTime.setText("00时00分00秒");
                    mTimeTitle.setText("已结束:");
                    mStatesTip.setText("已结束");
                }
                // Post-increment, so the reload fires on the sixth tick after a reset; it fires
                // only when the value is exactly 5, so it runs again only after a reply sets the
                // counter back to 0.
                if (mCounter++ == 5) {
                    mShowNew = true;
                    getAuchHisoty();
                    getShopDetails();
                }
            }
            // Self-reposting keeps the single timer chain alive without anyone else re-posting it.
            mTimerHandler.postDelayed(mTimerRun, 1000);
        }
    };


    /**
     * Tags are instance strings passed to HttpCall; onSuccess matches most of them with == (by
     * reference) and the auction-result tag with equals.
     */
    private String GET_SHOP_DETAILS_TAG = "GET_SHOP_DETAILS_TAG";
    private String ATTEN_TAG = "ATTEN_TAG";
    private String GET_ENSURE_CONFIG_TAG = "GET_ENSURE_CONFIG_TAG";
    private String AUCH_TAG = "AUCH_TAG";
    private String GET_COMMENT_TAG = "GET_COMMENT_TAG";
    private String GET_PRIZE_POOL_TAG = "GET_PRIZE_POOL_TAG";
    private String GET_SHARE_IMAGE_TAG = "GET_SHARE_IMAGE_TAG";
    private String GET_SHOP_AUCHHISTORY_TAG = "GET_SHOP_AUCHHISTORY_TAG";
    private String GET_AUCTION_RESULT_TAG = "GET_AUCTION_RESULT_TAG";
    private String mPrizePool;
    /**
     * First spec entry from the details, or an empty ShopKitsBean when there are none.
     */
    private ShopKitsBean mRegular;

    /**
     * Calls initView directly; processLogic is left empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    /**
     * Finds views, wires listeners, then fires the independent startup requests, whose replies can
     * arrive in any order.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.shop_details_jingpai_layout);
        mBack = getViewById(R.id.back);
        mShare = getViewById(R.id.share);
        mViewPager = getViewById(R.id.view_pager);
        mViewNum = getViewById(R.id.view_num);
        mTime = getViewById(R.id.time);
        mStartTime = getViewById(R.id.start_time);
        mPrice = getViewById(R.id.price);
        mAuchCount = getViewById(R.id.auch_time);
        mInPaiMai = getViewById(R.id.in_paimai);
        mName = getViewById(R.id.name);
        mAtten = getViewById(R.id.atten_img);
        mAttenTx =getViewById(R.id.atten_tx);
        mUpdate = getViewById(R.id.update);
        mBuy = getViewById(R.id.buy);
        mTablayout = getViewById(R.id.tab_layout);
        mJiaJiaLayout = getViewById(R.id.jiajia_layout);
        mAuchHisLayout = getViewById(R.id.auch_layout);
        mStatesTip = getViewById(R.id.states_tip);
        mTimeTitle = getViewById(R.id.time_title);
        mScroll = getViewById(R.id.scroll);

        // Falls back to 0 when the extra is missing.
        mID = getIntent().getIntExtra("id", 0);
        mCoverView = new ArrayList<>();
        // Tab 0 shows the info layout and tab 1 the history layout; the tab listener and
        // onGetShopDetails toggle them.
        mTablayout.addTab(mTablayout.newTab().setText("产品详情"));
        mTablayout.addTab(mTablayout.newTab().setText("拍卖记录"));
        mTablayout.setVisibility(View.VISIBLE);
        mInfoLayout = getViewById(R.id.info_layout);
        mHistoryLayout = getViewById(R.id.history_layout);
        mContent = getViewById(R.id.desc);
        mSizeLayout = getViewById(R.id.size_layout);
        mSize = getViewById(R.id.size);
        mMoreComment = getViewById(R.id.more_comment);
        mCommentList = getViewById(R.id.comment_list);
        mCommentCount = getViewById(R.id.comment_count);
        mReferPrice = getViewById(R.id.refer_price);
        mHighPrice = getViewById(R.id.highest_price);
        mPrizeTips = getViewById(R.id.tips);
        mWebView = getViewById(R.id.web_view);
        mAni = getViewById(R.id.anmi_container);
        mScroll.scrollTo(0, 0);
        mAuchData = new ArrayList<>();

        setListener();
        // Must be non-null before the first history reply, which calls compareTo on it.
        mFirstAuch = 0d;
        // Details, deposit config, prize pool and history are requested together; nothing here
        // orders their replies.
        getShopDetails();
        getEnsureConfig();
        getPrizePool();
        getAuchHisoty();
        // Schedules the update check through upHandler 100 ms later.
        upHandler.sendEmptyMessageDelayed(1, 100);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reads the selected position rather than the tab argument; with two tabs, any
                // position other than 0 means the history layout.
                if (mTablayout.getSelectedTabPosition() == 0) {
                    mInfoLayout.setVisibility(View.VISIBLE);
                    mHistoryLayout.setVisibility(View.GONE);
                } else {
                    mInfoLayout.setVisibility(View.GONE);
                    mHistoryLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Updates while swiping; position is the index of the leftmost visible page, so
                // the counter changes as soon as a page is dragged.
                mViewNum.setText((position + 1) + "/" + mCoverView.size());
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mAtten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No user, or a user with ID 0, counts as logged out and is sent to the login
                // screen.
                if (DataUtils.getInstance().getUserInfo() == null || DataUtils.getInstance().getUserInfo().getID() == 0) {
                    ActivityUtils.toActivity(ShopPaiMaiActivity.this, LoginActivity.class);
                } else {
                    // Current follow state picks cancel or add; the toast and the refresh happen
                    // when the reply reaches onSuccess.
                    if (mData.getIsCollect() == 1) {
                        HttpCall.newInstance(ShopPaiMaiActivity.this, ATTEN_TAG, "1").cancelCollection(mData.getID(), 1);
                    } else {
                        HttpCall.newInstance(ShopPaiMaiActivity.this, ATTEN_TAG, "1").addCollection(mData.getID(), 1);
                    }
                }
            }
        });
        mBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DataUtils.getInstance().getUserInfo() == null || DataUtils.getInstance().getUserInfo().getID() == 0) {
                    ActivityUtils.toActivity(ShopPaiMaiActivity.this, LoginActivity.class);
                } else {
                    // Items whose classify flag is VIP-only reject non-VIP users with a toast
                    // before the sheet opens.
                    if (mData.getClassify().getOnlyVip() == 1 && DataUtils.getInstance().getUserInfo().isVip() == 0) {
                        showShortToast("只有VIP才可参与拍卖");
                        return;
                    }
                    showAuchView();
                }
            }
        });
        mUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh button reloads only the bid history.
                getAuchHisoty();
            }
        });
        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DataUtils.getInstance().getUserInfo() == null || DataUtils.getInstance().getUserInfo().getID() == 0) {
                    ActivityUtils.toActivity(ShopPaiMaiActivity.this, LoginActivity.class);
                } else {
                    // Sharing first fetches the share image; the share prompt opens when that
                    // reply reaches onSuccess.
                    HttpCall.newInstance(ShopPaiMaiActivity.this, GET_SHARE_IMAGE_TAG).getShareImage();
                }
            }
        });
    }

    @Override
    public void onSuccess(Object object, String action, String msgId) {
        if (action == GET_SHOP_DETAILS_TAG) {
            // Hides the loading dialog only for the details and history replies.
            hidLoadDiaLog();
            onGetShopDetails((ShopDetailsBean) object);
        } else if (action == GET_ENSURE_CONFIG_TAG) {
            onGetEnsureConfig((EnsureConfigBean) object);
        }
        else if (action == AUCH_TAG) {
            // After a bid succeeds it reloads the details, closes the sheet and reloads the
            // history, which brings in the new leading price and leader.
            getShopDetails();
            if (mContainer != null) {
                mContainer.dismiss();
            }
            getAuchHisoty();
        } else if (action == ATTEN_TAG) {
            // mData still holds the state from before the toggle, so 1 here means the item was
            // just unfollowed; getShopDetails then fetches the new state.
            if (mData.getIsCollect() == 1) {
                showShortToast("已取消关注");
            } else {
                showShortToast("已添加关注");
            }
            getShopDetails();
        } else if (action == GET_COMMENT_TAG) {
            onGetComments((ResultPaginate<CommentBean>) object);
        } else if (action == GET_PRIZE_POOL_TAG) {
            // Shows the prize pool amount in the tips line.
            mPrizePool = ((PrizePoolBean) object).getPoolNum();
            mPrizeTips.setText("拍中抽大奖,目前奖池" + mPrizePool);
        } else if (action == GET_SHARE_IMAGE_TAG) {
            // Final so the listener can read it; whichever share way is picked, the same QR-code
            // image is shared.
            final GetShareImageBean bean = (GetShareImageBean) object;
            WeChatManager.getInstance(this).setListener(new WeChatManager.onSelectWayListener() {
                @Override
                public void onSelectWay(int position) {
                    WeChatManager.getInstance(ShopPaiMaiActivity.this).shareImage(bean.getQrCode());
                }
            }).showShareWay();

        } else if (action == GET_SHOP_AUCHHISTORY_TAG) {
            hidLoadDiaLog();
            onGetAuchHistory((AuchHistoryListBean) object);
        } else if (action.equals(GET_AUCTION_RESULT_TAG)) {
            //执行获拍提醒
            showAuctionResult((AuctionResultBean) object);
        }
    }

    private void showAuctionResult(AuctionResultBean object) {
        // The win prompt opens only when both the win flag and the pay state are 1.
        if (object.getIsWin() == 1 && object.getPayStates() == 1) {
            ViewUtils.showAuchWinView(this,object,false);
        }
    }

    @Override
    public void onFail(ApiException e, String action, String msgId) {
        // Every failure hides the loading dialog and shows the error message; a failed bid also
        // reloads the history so the leading price is current.
        hidLoadDiaLog();
        showShortToast(e.getMessage());
        if (action == AUCH_TAG) {
            getAuchHisoty();
        }
    }

    private void getEnsureConfig() {
        HttpCall.newInstance(this, GET_ENSURE_CONFIG_TAG).getEnsureConfig();
    }

    private void onGetEnsureConfig(EnsureConfigBean bean) {
        mEnsureConfig = bean;
    }

    private void getShopDetails() {
        HttpCall.newInstance(this, GET_SHOP_DETAILS_TAG).getShopDetails(mID);
    }


    /**
     * Keeps the scroll offset so refreshing the content does not jump the page.
     */
    private void onGetShopDetails(ShopDetailsBean object) {
        int y = mScroll.getScrollY();
        // A first load is detected by mData having been null before this reply.
        boolean mFirst = mData == null;
        mData = object;
        if (mFirst) {
            mName.setText(object.getName());
            mPrice.setText(object.getPrice());
            // Seeds the leading price from the details; later history replies replace it with the
            // flagged newest bid.
            mFirstAuch = Double.valueOf(mData.getNewAuch());

            mStartTime.setText(DateUtils.TimeToDate(mData.getStartTime(), "MM-dd HH:mm:ss"));
            // Cover views are built only once, even if details reload.
            if (mCoverView.size() == 0) {
                getCoverView();
            }
            setWebView("http://h5.auction.example/info.html?id=" + mID);
            // A null spec list is treated as empty.
            List<ShopKitsBean> regular = mData.getRegular();
            if (regular == null) {
                regular = new ArrayList<>();
            }
            if (regular.size()>0){
                mRegular=regular.get(0);
                mSize.setText(regular.get(0).getSizeColor());
            }else {
                mRegular=new ShopKitsBean();
            }
            // An open auction starts on the history tab, any other state on the info tab.
            if (System.currentTimeMillis() >= mData.getStartTime() && mData.getEndTime() >= System.currentTimeMillis() && mData.getStates() != 2) {
                mTablayout.getTabAt(1).select();
                mBuy.setEnabled(true);
            } else {
                mBuy.setBackground(getResources().getDrawable(R.drawable.gray_rect));
                mBuy.setEnabled(false);
                mTablayout.getTabAt(0).select();
            }
            // Only on first load: if the auction has ended (state 2 or end time passed) and a user
            // is logged in, the result is requested so a win prompt can be shown.
            if ((mData.getStates()==2||mData.getEndTime()<=System.currentTimeMillis())&&DataUtils.getInstance().getUserInfo() != null && DataUtils.getInstance().getUserInfo().getID() > 0) {
                HttpCall.newInstance(this, GET_AUCTION_RESULT_TAG).getAuctionResult(mID);
            }
            // The timer is started only here on first load; because it reposts itself, later loads
            // do not start a second chain.
            mTimerHandler.postDelayed(mTimerRun, 1000);
        }

        if (mData.getIsCollect() == 1) {
            mAtten.setImageDrawable(getResources().getDrawable(R.drawable.attention_yes));
            mAttenTx.setText("已关注");
        } else {
            mAtten.setImageDrawable(getResources().getDrawable(R.drawable.attention));
            mAttenTx.setText("关注");
        }
        // The highest price also caps bids in the sheet.
        mHighPrice.setText(mData.getHifhestPrice());
        mReferPrice.setText(mData.getReferPrice());
        // select() on a tab that is already selected fires onTabReselected, which does nothing, so
        // visibility is set here directly.
        if (mTablayout.getSelectedTabPosition() == 0) {
            mInfoLayout.setVisibility(View.VISIBLE);
            mHistoryLayout.setVisibility(View.GONE);
        } else {
            mInfoLayout.setVisibility(View.GONE);
            mHistoryLayout.setVisibility(View.VISIBLE);
        }
        // Keeps an open bid sheet in step with the new details.
        if (mContainer != null && mContainer.isShowing()) {
            refreshJiaJia();
        }
        // Restores the offset saved at the top of this method.
        mScroll.scrollTo(0, y);
        mCounter = 0;
    }

    /**
     * 填充拍卖记录
     */
    private void fillAuchHistory() {
        // Rebuilds every row on each call rather than updating rows in place.
        mAuchHisLayout.removeAllViews();
        for (int i = 0; i < mAuchData.size(); i++) {
            View view = getAuchHisItem(i);
            mAuchHisLayout.addView(view);
        }
    }

    /**
     * 拍卖记录填充
     */
    private View getAuchHisItem(int i) {
        // Inflated with a null parent, so layout params in the item XML's root are not applied by
        // a parent here.
        View view = LayoutInflater.from(this).inflate(R.layout.shop_jiajia_item_layout, null);
        ImageView mAvatar = view.findViewById(R.id.avatar);
        TextView mName = view.findViewById(R.id.name);
        TextView mTime = view.findViewById(R.id.time);
        TextView mPrice = view.findViewById(R.id.price);
        ImageView mFlag = view.findViewById(R.id.flag);
        ImageView mVipFlag = view.findViewById(R.id.vip_flag);
        TextView mBound = view.findViewById(R.id.bound);
        AuchHistoryBean bean = mAuchData.get(i);
        mName.setText(bean.getUserName());
        mTime.setText(DateUtils.TimeToDate(bean.getTime(), "MM-dd HH:mm:ss"));
        mPrice.setText("" + bean.getPrice());
        // A VIP with grade 1 gets one badge and any other grade the diamond badge; non-VIPs get no
        // badge.
        if (bean.getIsVip() == 1) {
            if (bean.getVipGrade() == 1) {
                mVipFlag.setImageDrawable(getResources().getDrawable(R.drawable.vip));
            } else {
                mVipFlag.setImageDrawable(getResources().getDrawable(R.drawable.vip_diamond));
            }
        }
        mBound.setText(bean.getBound());
        GlideManager.getInstance().setCommonPhoto(mAvatar, R.drawable.avatar_holder, this, bean.getAvatar(), true);
        // Flagged as leading when the entry is new or a winner, otherwise shown as outbid.
        if (bean.isNew() == 1 || bean.isWin() == 1) {
            mFlag.setImageDrawable(getResources().getDrawable(R.drawable.lingxian));
        } else {
            mFlag.setImageDrawable(getResources().getDrawable(R.drawable.taotai));
        }
        return view;
    }


    private void getShopComment() {
        // Requests page 1 of the item's comments.
        HttpCall.newInstance(this, GET_COMMENT_TAG).getShopComment(mData.getID(), 1);
    }

    private void onGetComments(ResultPaginate<CommentBean> object) {
        // Shows the total count but lists at most three comments.
        mCommentCount.setText("(" + object.getTotal() + "条)");
        List<CommentBean> data = new ArrayList<>();
        for (CommentBean bean : object.getData()) {
            data.add(bean);
            // Stops after the third comment is added.
            if (data.size() >= 3) {
                break;

            }
        }
        CommentAdapter adapter = new CommentAdapter(data, this);
        mCommentList.setAdapter(adapter);
    }

    /**
     * 获取封面图View
     */
    private void getCoverView() {
        // One full-size, stretched image per cover URL, loaded through Glide with a placeholder.
        for (String item : mData.getShopImg()) {
            ImageView imageView = new ImageView(this);
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(param);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mCoverView.add(imageView);
            GlideManager.getInstance().setCommonPhoto(imageView, R.drawable.image_holder, this, item, true);
        }
        mViewPager.setAdapter(new ViewPagerAdapter(mCoverView));
        // The counter starts at 1/N before any swipe.
        mViewNum.setText("1" + "/" + mCoverView.size());
    }

    private View getVideoView() {
        // Inflates the video layout with no parent.
        return LayoutInflater.from(this).inflate(R.layout.home_video_layout, null);
    }

    /**
     * 将异步获取图片做成一个方法
     *
     * @param videoUrl 路径
     */
    private void getNetVideoBitmap(String videoUrl, final int posi) {
        // Grabs a frame on a background thread and posts it with its position to mHandler as
        // message 1; any error, including running out of memory, is printed and no message is
        // sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                try {
                    // An empty header map is passed with the URL.
                    media.setDataSource(videoUrl, new HashMap<String, String>());
                    Bitmap bitmap = media.getFrameAtTime();
                    Message msg = new Message();
                    msg.what = 1;
                    Bundle b = new Bundle();
                    b.putParcelable("msg", bitmap);
                    b.putInt("posi", posi);
                    msg.setData(b);
                    mHandler.sendMessage(msg);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Created on the main thread with a callback, so frame messages are handled there; returning
     * false leaves the message unmarked as handled.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                Bitmap bitmap = msg.getData().getParcelable("msg");
                int mposi = msg.getData().getInt("posi");
                if (mCoverView != null) {
                    mCoverView.size();
                }
            }
            return false;
        }
    });

    /**
     * 拍卖显示
     */
    private void showAuchView() {
        // The sheet, its views and listeners are set up once; later calls only refresh figures and
        // show it.
        if (mContainer == null) {
            mContainer = new BottomSheetDialog(this);
            View view = LayoutInflater.from(this).inflate(R.layout.shop_auch_layout, null);
            mContainer.setContentView(view);
            RelativeLayout mBuy = mContainer.findViewById(R.id.buy);
            ImageView mAdd = mContainer.findViewById(R.id.add);
            ImageView mSub = mContainer.findViewById(R.id.sub);
            TextView mPriceUnit = mContainer.findViewById(R.id.jiajia_unit);
            TextView mAgreement1 = mContainer.findViewById(R.id.agreement_1);
            TextView mAgreement2 = mContainer.findViewById(R.id.agreement_2);
            mThisEnsure = mContainer.findViewById(R.id.this_ensure);
            mAddNumber = mContainer.findViewById(R.id.add_number);
            mFanli = mContainer.findViewById(R.id.fanli);

            // Increase way 1 means a fixed step: the add and subtract buttons are hidden, so the
            // bid stays at one step above the leading price (capped).
            if (mData.getIncreaseWay() == 1) {
                mPriceUnit.setText("加价幅度:");
                mAdd.setVisibility(View.GONE);
                mSub.setVisibility(View.GONE);
            } else {
                mPriceUnit.setText("最低加价:");
            }
            mAgreement1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.buildUtils(ShopPaiMaiActivity.this, WebViewActivity.class).setString("url", "http://h5.auction.example/auctionRules.html").navigation();
                }
            });
            mAgreement2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.buildUtils(ShopPaiMaiActivity.this, WebViewActivity.class).setString("url", "http://h5.auction.example/privacyPolicy.html").navigation();
                }
            });
            mBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A user who is already leading cannot bid; login was checked before the sheet
                    // could open.
                    if (mHighUser == DataUtils.getInstance().getUserInfo().getID()) {
                        showShortToast("您已处于领先");
                        return;
                    }
                    hidLoadDiaLog();
                    // Submits the amount chosen in the sheet.
                    HttpCall.newInstance(ShopPaiMaiActivity.this, AUCH_TAG).auchShop(mData.getID(), mNowAuch);
                }
            });
            mAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Steps up by the increment but never past the highest price, e.g. now 95,
                    // step 10, highest 100 gives now=100 and lastAdd=5; from 80 it gives 90 and
                    // lastAdd=10.
                    if ((mNowAuch + mData.getIncreseUnit() > Double.valueOf(mData.getHifhestPrice()))) {
                        mLastAdd = Double.valueOf(mData.getHifhestPrice()) - mNowAuch;
                        mNowAuch = Double.valueOf(mData.getHifhestPrice());
                    } else {
                        mNowAuch = mNowAuch + mData.getIncreseUnit();
                        mLastAdd = Double.valueOf(mData.getIncreseUnit());
                    }
                    showJiaJiaInfo();
                }
            });
            mSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Steps down by the last step and refuses to reach or drop below the leading
                    // price, e.g. leading 80, step 10: 90 goes back to 80? No, 80 ≤ 80, so it
                    // stays at 90.
                    if (mNowAuch - mLastAdd <= mFirstAuch) {
                        return;
                    }
                    mNowAuch = mNowAuch - mLastAdd;
                    showJiaJiaInfo();
                }
            });

        }
        // Recomputes the figures every time the sheet opens.
        refreshJiaJia();
        mContainer.show();
    }

    /**
     * Resets the chosen bid to one step above the leading price and refreshes the sheet's labels.
     */
    private void refreshJiaJia() {
        TextView mFirst = mContainer.findViewById(R.id.first_price);
        TextView mUnitPrice = mContainer.findViewById(R.id.auch_unit);
        TextView mBaoZhengJin = mContainer.findViewById(R.id.now_ensure);
        // With bids it shows the leading price; with none it shows the starting price and clears
        // the leader.
        if (mAuchData.size() > 0) {
            mFirst.setText(mFirstAuch + "");
        } else {
            mHighUser = 0;
            mFirst.setText(mData.getPrice());
        }
        // Caps the first step at the highest price, e.g. leading 95, step 10, highest 100 gives
        // now=100 and lastAdd=5.
        if ((mFirstAuch + mData.getIncreseUnit() > Double.valueOf(mData.getHifhestPrice()))) {
            mNowAuch = Double.valueOf(mData.getHifhestPrice());
            mLastAdd = Double.valueOf(mData.getHifhestPrice()) - mFirstAuch;
        } else {
            mNowAuch = mFirstAuch + mData.getIncreseUnit();
            mLastAdd = Double.valueOf(mData.getIncreseUnit());
        }
        mUnitPrice.setText("" + mData.getIncreseUnit());
        mBaoZhengJin.setText("" + mData.getNowEnsure());
        showJiaJiaInfo();
    }

    private void showJiaJiaInfo() {
        mAddNumber.setText(mNowAuch + "");
        // Shows the deposit rate as a percentage, e.g. rate "0.1" prints 10.0%, next to the
        // deposit for the current amount.
        mThisEnsure.setText("保证金为每次叫价的" + Double.valueOf(mEnsureConfig.getRate()) * 100 + "%,此次需缴纳" + caluteInsurance() + "保证金");
        // Rebate rate: the base rate, the VIP rate for grade 1, or the other VIP rate for any
        // other grade.
        String rate = mEnsureConfig.getAuchRate();
        if (DataUtils.getInstance().getUserInfo() != null && DataUtils.getInstance().getUserInfo().getID() > 0) {
            if (DataUtils.getInstance().getUserInfo().isVip() > 0) {
                if (DataUtils.getInstance().getUserInfo().getVipGrade() == 1) {
                    rate = mEnsureConfig.getVipAuchRate();
                } else {
                    rate = mEnsureConfig.getDVipAuchRate();
                }
            }
        }
        // Rebate is the last step times the rate, floored to cents, e.g. 5 × 0.033 = 0.165, shown
        // as 0.16.
        mFanli.setText("" + Math.floor(mLastAdd * Double.valueOf(rate) * 100) / 100);
        RelativeLayout mBuy = mContainer.findViewById(R.id.buy);
        // Bidding is disabled once the leading price has reached the highest price.
        if (mFirstAuch >= Double.valueOf(mData.getHifhestPrice())) {
            mBuy.setBackground(getResources().getDrawable(R.drawable.gray_rect));
            mBuy.setEnabled(false);
        } else {
            mBuy.setBackground(getResources().getDrawable(R.drawable.red_bg));
            mBuy.setEnabled(true);
        }
    }

    /**
     * 计算此次需要缴纳的保证金数量,向下取整
     */
    private Double caluteInsurance() {
        // Deposit is the amount times the rate, floored to cents, e.g. 93.33 × 0.05 = 4.6665,
        // giving 4.66.
        Double i = mNowAuch * Double.valueOf(mEnsureConfig.getRate());
        return Math.floor(i * 100) / 100;
    }

    private void getPrizePool() {
        HttpCall.newInstance(this, GET_PRIZE_POOL_TAG).getPrizePool();
    }

    /**
     * Loads the page first, then sets clients and settings; the later client replaces the plain
     * one set here.
     */
    private void setWebView(String url) {
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置文本编码
        settings.setDefaultTextEncodingName("utf-8");

        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);


        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps any link the page opens inside this same WebView.
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void getAuchHisoty() {
        HttpCall.newInstance(this, GET_SHOP_AUCHHISTORY_TAG).getShopAuchHistory(mID);
    }

    /**
     * Refreshes the history, the leading price and the leader, then redraws the history list and
     * any open sheet.
     */
    private void onGetAuchHistory(AuchHistoryListBean object) {
        mAuchData.clear();
        mAuchData.addAll(object.getList());
        Double previousFirstAuch = mFirstAuch;
        if (mAuchData.size() > 0) {
            // The leader comes from the first entry flagged as new; if none is flagged, mFirstAuch
            // keeps its old value.
            for (AuchHistoryBean bean : mAuchData) {
                if (bean.isNew() == 1) {
                    mFirstAuch = Double.valueOf(bean.getPrice());
                    mHighUser = bean.getUserID();
                    break;
                }
            }
        } else {
            // An empty history clears the leader but leaves mFirstAuch as it was.
            mHighUser = 0;
        }
        if (mContainer != null && mContainer.isShowing()) {
            refreshJiaJia();
        }
        // The price animation plays only for a non-empty history whose leading price changed
        // during a timer-driven reload; compareTo compares the two values, not the objects.
        if (mAuchData.size() > 0 && previousFirstAuch.compareTo(mFirstAuch) != 0 && mShowNew) {
            mShowNew = false;
            getNumView(mFirstAuch + "");
        }
        fillAuchHistory();
        // Resets the tick counter, so the timer waits again before its next automatic reload.
        mCounter = 0;
    }


    /**
     * Draws the amount as a row of image digits centered in mAni, scales it in, then clears it one
     * second later.
     */
    public View getNumView(String money) {
        // Cancels the clear still pending from the previous call, whose runnable was stored in
        // mAni's tag.
        if (mAni.getTag() != null) {
            if (mAni.getTag() instanceof Runnable) {
                mAni.removeCallbacks((Runnable) mAni.getTag());
            }
        }
        // Sizes derive from mAni's width, e.g. 1000 px gives digits 100 px wide and 160 px tall,
        // dots 20 px square, and a prefix image 66 × 106 px; a width of 0 before layout makes
        // every size 0.
        int AniWidth = mAni.getWidth();
        int eWidth = AniWidth / 10;
        mAni.removeAllViews();
        // The index of a character in sList picks the drawable at the same index in sInt, e.g. "1"
        // maps to y1, "0" to y0 and "." to yd.
        List<String> sList = StringUtils.StrToList("1,2,3,4,5,6,7,8,9,0,.");
        int[] sInt = {R.drawable.y1, R.drawable.y2, R.drawable.y3, R.drawable.y4, R.drawable.y5, R.drawable.y6, R.drawable.y7, R.drawable.y8, R.drawable.y9, R.drawable.y0, R.drawable.yd};
        LinearLayout amountLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        amountLayout.setLayoutParams(param);
        amountLayout.setOrientation(LinearLayout.HORIZONTAL);
        int dImMar = eWidth / 5;
        int eHeight = 8 * dImMar;
        int tWidth = 2 * (eWidth / 3);
        int tHeight = 2 * (eHeight / 3);
        // A prefix image goes before the digits whenever the text is non-empty.
        if (money.length() > 0) {
            ImageView target = new ImageView(this);
            LinearLayout.LayoutParams tParam = new LinearLayout.LayoutParams(tWidth, tHeight);
            tParam.setMargins(3, 0, 3, 10);
            target.setLayoutParams(tParam);
            // Set after setLayoutParams, but it is the same params object, so it still applies.
            tParam.gravity = Gravity.BOTTOM;
            target.setScaleType(ImageView.ScaleType.FIT_XY);
            target.setImageDrawable(getResources().getDrawable(R.drawable.yf));
            amountLayout.addView(target);
        }
        for (int i = 0; i < money.length(); i++) {
            int j = sList.indexOf(money.substring(i, i + 1));
            // Characters not in the list are skipped, e.g. the "E" in a Double printed as 1.0E7.
            if (j < 0 || j >= sInt.length) continue;
            ImageView nImg = new ImageView(this);
            LinearLayout.LayoutParams nParam;
            // The decimal point is drawn as a small square; every other character gets a full
            // digit cell.
            if (money.substring(i, i + 1).equals(".")) {
                nParam = new LinearLayout.LayoutParams(dImMar, dImMar);
            } else {
                nParam = new LinearLayout.LayoutParams(eWidth, eHeight);
            }
            nParam.setMargins(2, 0, 2, 0);
            nParam.gravity = Gravity.BOTTOM;
            nImg.setLayoutParams(nParam);
            nImg.setScaleType(ImageView.ScaleType.FIT_XY);
            nImg.setImageDrawable(getResources().getDrawable(sInt[j]));
            amountLayout.addView(nImg);
        }
        //放大缩小动画效果
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(amountLayout, "scaleX", 0.3f, 1f);
        anim1.setInterpolator(new OvershootInterpolator());
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(amountLayout, "scaleY", 0.3f, 1f);
        anim2.setInterpolator(new OvershootInterpolator());
        // Both axes scale from 0.3 to full size with an overshoot over 300 ms.
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.playTogether(anim1, anim2);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Clears the digits one second after the animation ends; the runnable is kept in
                // the tag so the next call can cancel it.
                Runnable rm = new Runnable() {
                    @Override
                    public void run() {
                        mAni.removeAllViews();
                    }
                };
                mAni.postDelayed(rm, 1000);
                mAni.setTag(rm);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        mAni.addView(amountLayout);
        return amountLayout;
    }

    @Override
    public void onDestroy() {
        // Stops the self-reposting timer so it no longer touches views after the activity is
        // destroyed.
        mTimerHandler.removeCallbacks(mTimerRun);
        super.onDestroy();
    }

    /**
     * Sets the global update config (URL, parser, callbacks), then starts a check.
     */
    private void updateApp() {
        UpdateConfig.getConfig()
                .setUrl("https://api.auction.example/api/app/getVersion/type=2")
                .setUpdateParser(new UpdateParser() {
                    @Override
                    public Update parse(String s) {
                        try {
                            Log.e("安卓版本更新获取的", s);
                            // Parses the JSON body; on a success code the version fields are
                            // filled in, otherwise an empty Update is returned, and any exception
                            // yields null.
                            UpdateBean updateBean = new Gson().fromJson(s, UpdateBean.class);
                            Update update = new Update();
                            if (updateBean.getCode().equals(Result.CODE_SUCCESS)) {
                                update.setUpdateUrl(updateBean.getData().getVersion_info().getApk_address());
                                update.setVersionCode(Integer.parseInt(updateBean.getData().getVersion_info().getVersion_code()));
                                update.setVersionName(updateBean.getData().getVersion_info().getVersion_name());
                                update.setUpdateContent(updateBean.getData().getVersion_info().getVersion_detail());
                                // Force flag: null or empty means forced, "0" means optional, any
                                // other value means forced.
                                if (updateBean.getData().getVersion_info().getIs_force_update() == null || updateBean.getData().getVersion_info().getIs_force_update().equals("")) {
                                    update.setForced(true);//強制更新
                                } else {
                                    if (updateBean.getData().getVersion_info().getIs_force_update().equals("0")) {
                                        update.setForced(false);//不强制更新
                                    } else {
                                        update.setForced(true);//強制更新
                                    }
                                }
                                update.setIgnore(false);
                            }
                            return update;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                })
                .setCheckCallback(new CheckCallback() {
                    @Override
                    public void onCheckStart() {

                    }

                    @Override
                    public void hasUpdate(Update update) {
                        // Every check callback only hides the loading dialog; the update prompt
                        // itself is left to the update library.
                        hidLoadDiaLog();

                    }

                    @Override
                    public void noUpdate() {
                        hidLoadDiaLog();
                    }

                    @Override
                    public void onCheckError(Throwable throwable) {
                        hidLoadDiaLog();
                        Log.e("检查更新失败", throwable.toString());
                    }

                    @Override
                    public void onUserCancel() {
                        hidLoadDiaLog();
                    }

                    @Override
                    public void onCheckIgnore(Update update) {
                        hidLoadDiaLog();
                    }
                });
        UpdateBuilder.create().check();

    }

    /**
     * Gson target for the version reply; Gson fills fields directly, so data needs no setter.
     */
    class UpdateBean {

        private String msg;
        private String code;
        private AppUpdateBean data;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public AppUpdateBean getData() {
            return data;
        }

    }

}
