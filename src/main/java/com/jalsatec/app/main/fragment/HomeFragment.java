/*
 * Builds the home screen: a banner carousel, shortcut entries that open other screens or post
 * tab-switch events, a tab row that picks the product recommendation query, a two-column staggered
 * grid of recommended products, and a scrolling lottery-winner notice. onCreateViewLazy binds the
 * views and fires the recommend and banner requests. Each network reply comes back through
 * onSuccess or onFail, which route it by request tag. Product cards are placed by hand in a
 * RelativeLayout using running per-column top offsets, which are reset before each rebuild. A
 * one-second timer, posted when the fragment becomes visible and removed on hide and destroy,
 * plays history entries one by one and refetches the list after a round ends.
 */
package com.jalsatec.app.main.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.calnovik.baselib.BaseClass.fragment.LazyFragment;
import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.Utils.DateUtils;
import com.calnovik.baselib.Utils.DensityUtils;
import com.calnovik.baselib.Utils.RefreshUtils;
import com.calnovik.baselib.Utils.SpanUtils;
import com.calnovik.baselib.events.RxBus;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.image.GlideManager;
import com.calnovik.baselib.image.GlideRoundedCornersTransform;
import com.calnovik.baselib.view.BannerImageLoader;
import com.calnovik.baselib.view.MyGrideView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerClickListener;
import com.jalsatec.app.R;
import com.jalsatec.app.busevent.ActivityEvent;
import com.jalsatec.app.http.bean.BannerBean;
import com.jalsatec.app.http.bean.BannerData;
import com.jalsatec.app.http.bean.GetShareImageBean;
import com.jalsatec.app.http.bean.HomeRecommendBean;
import com.jalsatec.app.http.bean.LotteryHistoryBean;
import com.jalsatec.app.http.bean.ShopBean;
import com.jalsatec.app.http.bean.ShopRecommendBean;
import com.jalsatec.app.http.bean.VideoBean;
import com.jalsatec.app.http.bean.VideoListBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.main.adapter.HomeShopAdapter;
import com.jalsatec.app.main.ui.LotteryActivity;
import com.jalsatec.app.main.ui.MiaoShaActivity;
import com.jalsatec.app.main.ui.SearchActivity;
import com.jalsatec.app.main.ui.ShopListActivity;
import com.jalsatec.app.paiba.ui.PaiBaActivity;
import com.jalsatec.app.shop.ui.ShopPaiMaiActivity;
import com.jalsatec.app.user.ui.ChargeActivity;
import com.jalsatec.app.user.ui.LoginActivity;
import com.jalsatec.app.utils.DataUtils;
import com.jalsatec.app.wechat.WeChatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页
 */

public class HomeFragment extends LazyFragment implements HttpCallBase.HttpCallResponse {

    private Banner mBanner;
    private CommonTabLayout mTabLayout;
    private ScrollView mScroll;
    private TextView mNotice;
    private ViewPager mViewPager;
    private RelativeLayout mSearch,mShopContainer;
    private LinearLayout mMiaosha,mChoujiang, mZhibo,mYaoQing,mMall, mPaiMai, mPaiBa, mChongZhi;
    private SmartRefreshLayout mRefresh;
    private MyGrideView mShopGrid;
    private HomeShopAdapter mAdapter;
    /**
     * Request tags: HttpCall hands the tag back with each reply, and onSuccess and onFail compare
     * it against these same fields to route the result.
     */
    private String GET_RECOMMEND_TAG = "GET_RECOMMEND_TAG";
    private String GET_VIDEO_LIST = "GET_VIDEO_LIST";
    private String GET_BANNER_LIST = "GET_BANNER_LIST";
    private String GET_SHARE_IMAGE_TAG = "GET_SHARE_IMAGE_TAG";
    private String GET_LOTTERY_HISTORY_TAG = "GET_LOTTERY_HISTORY_TAG";
    /**
     * Shop of each recommendation in display order; card click handlers read it by position when
     * clicked, so it always reflects the latest reply.
     */
    private List<ShopBean> mData;
    private List<VideoBean> mVideo;
    private List<View> mVideoView;
    private List<String> mTabTitles;
    private List<BannerData> mBannerData;
    private List<LotteryHistoryBean> mLotteryHisData;
    /**
     * mShopItemWidth is fixed from the container width on the first recommend reply;
     * mSHopItemHeight is the measured height of one item layout with its default image size, the
     * base that each card's extra image height is added to.
     */
    private int mShopItemWidth = 0, mSHopItemHeight = 0;
    private int mShopHorizontalMargin = 0;
    /**
     * Running top margins of the left and right columns: each card is placed at its column's
     * current value, which then grows by the card height plus mShopVerticalMargin.
     */
    private int mLeftMarginTop = 0, mRightMarginTop = 0, mShopVerticalMargin = 0;
    private int mTime = 0, mAnimating = 0, mPlayIndex = 0; //重新获取倒计时(秒),当前轮播剩余秒数,播放位置/取值位置
    /**
     * Indexed by the current tab (0 to 3) and sent as the second and third arguments of
     * getHomeRecommend; for example tab 2 sends 0 and 1, tab 0 sends 5 and 0.
     */
    private int[] mClassify = {5, 0, 0, 4};
    private int[] mDayOff = {0, 0, 1, 0};


    /**
     * The lists are created before any request is sent, because replies and timer ticks write into
     * them.
     */
    @Override
    public void onCreateViewLazy(Bundle savedInstanceState) {
        setContentView(R.layout.home_layout);
        mSearch = getViewById(R.id.search);
        mMiaosha = getViewById(R.id.miaosha);
        mChoujiang = getViewById(R.id.choujiang);
        mZhibo = getViewById(R.id.zhibo);
        mYaoQing = getViewById(R.id.yaoqing);
        mMall = getViewById(R.id.mall);
        mPaiMai = getViewById(R.id.jingpai);
        mChongZhi = getViewById(R.id.charge);
        mRefresh = getViewById(R.id.refresh);
        mBanner = getViewById(R.id.banner);
        mScroll = getViewById(R.id.scroll);
        mPaiBa = getViewById(R.id.paiba);
        mNotice = getViewById(R.id.notice);
        mTabLayout = getViewById(R.id.tab_layout);
        mShopContainer = getViewById(R.id.shop_container);
        RefreshUtils.defaultRefresh(mRefresh, getActivity());

        mData = new ArrayList<>();
        mVideo = new ArrayList<>();
        mVideoView = new ArrayList<>();
        mBannerData = new ArrayList<>();
        mLotteryHisData = new ArrayList<>();

        initTabs();
        // Selecting tab 1 before getRecommend makes the first request send classify 0 and day
        // offset 0.
        mTabLayout.setCurrentTab(1);
        setListener();
        getRecommend();
        getBanner();
    }

    /**
     * Four text-only tabs with no icons; their order must match mClassify and mDayOff, since the
     * selected tab index is used to index both arrays.
     */
    private void initTabs(){
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        tabEntities.add(new CustomTabEntity() {
            @Override
            public String getTabTitle() {
                return "新手体验";
            }

            @Override
            public int getTabSelectedIcon() {
                return 0;
            }

            @Override
            public int getTabUnselectedIcon() {
                return 0;
            }
        });
        tabEntities.add(new CustomTabEntity() {
            @Override
            public String getTabTitle() {
                return "今日热拍";
            }

            @Override
            public int getTabSelectedIcon() {
                return 0;
            }

            @Override
            public int getTabUnselectedIcon() {
                return 0;
            }
        });
        tabEntities.add(new CustomTabEntity() {
            @Override
            public String getTabTitle() {
                return "明日热拍";
            }

            @Override
            public int getTabSelectedIcon() {
                return 0;
            }

            @Override
            public int getTabUnselectedIcon() {
                return 0;
            }
        });
        tabEntities.add(new CustomTabEntity() {
            @Override
            public String getTabTitle() {
                return "品牌专区";
            }

            @Override
            public int getTabSelectedIcon() {
                return 0;
            }

            @Override
            public int getTabUnselectedIcon() {
                return 0;
            }
        });
        mTabLayout.setTabData(tabEntities);
    }

    @Override
    public void onDestroy() {
        // Drops the pending tick so the self-reposting timer stops touching views after the
        // fragment is destroyed.
        mTimerHandler.removeCallbacks(mTimerRun);
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mTimerRun reposts itself, so removing it before posting keeps a single chain of ticks;
        // without this, repeated visible hints would start parallel chains that tick faster.
        mTimerHandler.removeCallbacks(mTimerRun);
        if(isVisibleToUser){
            mTimerHandler.postDelayed(mTimerRun,1000);
        }
    }

    @Override
    protected void setListener() {
        mMiaosha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.toActivity(getActivity(), MiaoShaActivity.class);
            }
        });
        // A new selection re-requests recommendations with that tab's values; reselecting the same
        // tab does nothing.
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                getRecommend();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        mChoujiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.toActivity(getActivity(), LotteryActivity.class);
            }
        });

        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.toActivity(getActivity(), SearchActivity.class);
            }
        });
        mPaiBa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.toActivity(getActivity(), PaiBaActivity.class);
            }
        });

        // Pull-to-refresh reloads only the recommendations; the indicator is closed by
        // onGetRecommend, or by onFail for this tag.
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getRecommend();
            }
        });

        mChongZhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.toActivity(getActivity(), ChargeActivity.class);
            }
        });

        mMall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mall and auction entries post HOME_FRAGMENT_CHANGE on RxBus with data 3 and 2
                // respectively, leaving the tab switch to whoever subscribes.
                ActivityEvent event = new ActivityEvent(ActivityEvent.HOME_FRAGMENT_CHANGE);
                event.setData(3);
                RxBus.getIntance().post(event);
            }
        });

        mZhibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShortToast("暂未开放");
            }
        });

        mPaiMai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityEvent event = new ActivityEvent(ActivityEvent.HOME_FRAGMENT_CHANGE);
                event.setData(2);
                RxBus.getIntance().post(event);
            }
        });

        mYaoQing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user counts as logged in only when user info exists and its ID is nonzero; the
                // share image reply is then handled in onSuccess.
                if(DataUtils.getInstance().getUserInfo() != null && DataUtils.getInstance().getUserInfo().getID() != 0){
                    HttpCall.newInstance(HomeFragment.this,GET_SHARE_IMAGE_TAG).getShareImage();
                }else{
                    ActivityUtils.toActivity(getActivity(), LoginActivity.class);
                }
            }
        });
    }

    @Override
    public boolean isLazyFragment() {
        return false;
    }

    @Override
    public void onFragmentStartLazy() {
        // Resets the notice state: with the history cleared and mPlayIndex and mTime at 0, the
        // next tick sees an empty list, hides the notice and refetches at once.
        mScroll.scrollTo(0,0);
        mPlayIndex = 0;
        mTime = 0;
        mLotteryHisData.clear();
        mAnimating = 0;
    }

    private void getRecommend() {
        // Sends page 1 with the current tab's values; for example tab 3 sends classify 4 and day
        // offset 0.
        HttpCall.newInstance(this, GET_RECOMMEND_TAG)
                .getHomeRecommend(1,mClassify[mTabLayout.getCurrentTab()],mDayOff[mTabLayout.getCurrentTab()]);
    }

    private void getBanner() {
        HttpCall.newInstance(this, GET_BANNER_LIST).getBanner(1);
    }

    private void onGetBanner(BannerBean data){
        // A null reply or one with no banners returns early and leaves the banner as it was.
        if(data == null || data.getBanners().size() == 0)return;
        List<String> images = new ArrayList<>();
        images.addAll(data.getUrls());
        images.addAll(data.getUrls());
        mBannerData.clear();
        // mBannerData is replaced so that click positions can be looked up against the banners
        // shown from getUrls.
        mBannerData.addAll(data.getBanners());
        mBanner.setVisibility(View.VISIBLE);
        mBanner.setBannerStyle(1);
        mBanner.setImageLoader(new BannerImageLoader());
        mBanner.setImages(data.getUrls());
        mBanner.setBannerAnimation(Transformer.DepthPage);
        mBanner.isAutoPlay(true);
        // Auto-plays with a 5 second delay between pages.
        mBanner.setDelayTime(5*1000);
        mBanner.setIndicatorGravity(6);
        mBanner.start();
        mBanner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // The reported position minus one is used as the index into mBannerData, so a
                // reported 1 opens the first banner's data.
                onBannerClick(position-1);
            }
        });
    }

    /**
     * Opens ShopListActivity with type 0, the banner's ThirdID as ids and an empty name; a banner
     * with a null or empty ThirdID is ignored on click.
     */
    private void onBannerClick(int position){
        BannerData data = mBannerData.get(position);
        if(data.getThirdID() != null && !data.getThirdID().isEmpty()){
            ActivityUtils.buildUtils(getActivity(),ShopListActivity.class)
                    .setInt("type",0).setString("ids",data.getThirdID())
                    .setString("name","").navigation();
        }
    }

    @Override
    public void onSuccess(Object data, String tag, String msg) {
        // Each branch casts data to the bean type returned by the request that used that tag.
        if (tag == GET_RECOMMEND_TAG) {
            onGetRecommend(((HomeRecommendBean) data).getList());
        } else if (tag == GET_VIDEO_LIST) {
            onGetViewList(((VideoListBean) data).getList());
        } else if (tag == GET_BANNER_LIST) {
            onGetBanner((BannerBean) data);
        } else if (tag == GET_SHARE_IMAGE_TAG) {
            GetShareImageBean bean = (GetShareImageBean) data;
            // Shows the share-way chooser; the chosen way is not read, so any choice shares the QR
            // code image from the reply.
            WeChatManager.getInstance(getActivity())
                    .setListener(new WeChatManager.onSelectWayListener() {
                        @Override
                        public void onSelectWay(int way) {
                            WeChatManager.getInstance(getActivity())
                                    .shareImage(bean.getQrCode());
                        }
                    }).showShareWay();
        }else if(tag == GET_LOTTERY_HISTORY_TAG){
            onGetLotteryHistory((List<LotteryHistoryBean>) data);
        }
    }

    @Override
    public void onFail(ApiException e, String tag, String msg) {
        // Only a recommend failure closes the refresh indicator; every failure shows the exception
        // message as a toast.
        if (tag == GET_RECOMMEND_TAG) {
            RefreshUtils.finishRefresh(mRefresh, true);
        }
        showShortToast(e.getMessage());
    }

    /**
     * Rebuilds the grid: closes the refresh indicator, replaces mData, removes the old cards,
     * resets both column offsets, re-measures the base item height, then adds one card per shop in
     * order.
     */
    private void onGetRecommend(List<ShopRecommendBean> data) {
        RefreshUtils.finishRefresh(mRefresh, true);
        mData.clear();
        for (ShopRecommendBean bean:data
             ) {
            mData.add(bean.getShop());
        }
        if (mShopItemWidth == 0) {
            // Example: container width 720 px at density 2 gives 360 - 20 = 340 px per card and 10
            // px side margins, leaving a 20 px gap between the columns; these values are kept for
            // later rebuilds.
            mShopItemWidth = (mShopContainer.getWidth()/2 - DensityUtils.dp2px(getActivity(), 10));
            mShopHorizontalMargin = DensityUtils.dp2px(getActivity(), 5);
            mShopVerticalMargin = DensityUtils.dp2px(getActivity(), 15);
        }
        mShopContainer.removeAllViews();
        mLeftMarginTop = 0;
        mRightMarginTop = 0;
        measureView();
        for (int i = 0; i < mData.size(); i++) {
            View view = getShopView(i);
            mShopContainer.addView(view);
        }
    }

    /**
     * Inflates the item layout unattached and measures it with an unspecified-size width spec and
     * either its own fixed height or an unspecified height, storing the result as the base card
     * height.
     */
    private void measureView(){
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_shop_recommend_item_layout, null);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int lpHeight = lp.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
        mSHopItemHeight = view.getMeasuredHeight();
    }

    /**
     * Card width is always mShopItemWidth; the image height is scaled by the cover's
     * height-to-width ratio, and the card height becomes the base height plus the difference from
     * the layout's default image height.
     */
    private View getShopView(final int position) {
        final ShopBean bean = mData.get(position);
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.home_shop_recommend_item_layout, null);
        int width = 0;
        if (position==0){
            width = mShopItemWidth;
        }else {
            width = mShopItemWidth;
        }
        // Example: width 340 with a 600x900 cover gives an image height of 340 * 1.5 = 510.
        int height = (int) (width * (bean.getCoverHeight() * 1d / bean.getCoverWidth()));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                mShopItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Odd positions go to the right column, even ones to the left, each at its column's
        // running top; so 0 and 1 sit side by side and 2 goes under 0.
        if (position % 2 == 1) {
            params.setMargins(0, mRightMarginTop, mShopHorizontalMargin, mShopVerticalMargin);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            params.setMargins(mShopHorizontalMargin, mLeftMarginTop, 0, mShopVerticalMargin);
        }
        TextView auch = rootView.findViewById(R.id.auch);
        TextView classify = rootView.findViewById(R.id.classify);
        ImageView image = rootView.findViewById(R.id.image);
        TextView name = rootView.findViewById(R.id.name);
        TextView price = rootView.findViewById(R.id.price);
        LinearLayout startLayout = rootView.findViewById(R.id.start_layout);
        TextView time = rootView.findViewById(R.id.time);
        LinearLayout waitLayout = rootView.findViewById(R.id.wait_layout);


        RelativeLayout.LayoutParams headerPrams = (RelativeLayout.LayoutParams) image.getLayoutParams();
        // The image's layout height is read before it is overwritten; it is the height
        // mSHopItemHeight was measured with. With 300 there and a base of 420, a 510 image gives a
        // card height of 420 + 210 = 630.
        int imageHeight = headerPrams.height;
        headerPrams.height = height;
        height = mSHopItemHeight + (height - imageHeight);
        params.height = height;
        rootView.setLayoutParams(params);
        // Advances the column just used, so the next card on that side starts below this one.
        if (position % 2 == 0){
            mLeftMarginTop += height + mShopVerticalMargin;
        }else {
            mRightMarginTop += height + mShopVerticalMargin;
        }
        name.setText(bean.getName());
        price.setText(bean.getPrice() + "");
        auch.setText(bean.getAuctionCount() + "");
        classify.setText(bean.getClassify().getName());
        Long currentTime =  System.currentTimeMillis();
        // Shown as running only when now is strictly between start and end time and states equals
        // 1; otherwise the wait panel shows the start time if it is still ahead, else the ended
        // label with the ended background.
        if(currentTime > bean.getStartTime() && currentTime < bean.getEndTime() && bean.getStates() == 1){
            startLayout.setVisibility(View.VISIBLE);
            waitLayout.setVisibility(View.GONE);
        }else{
            startLayout.setVisibility(View.GONE);
            waitLayout.setVisibility(View.VISIBLE);
            if(currentTime < bean.getStartTime()){
                time.setText("时间" + DateUtils.TimeToDate(bean.getStartTime(),"MM-dd HH:mm:ss"));
                waitLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.home_shop_time_rect));
            }else{
                time.setText("已结束");
                waitLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.home_shop_timeend_rect));
            }
        }

        // Loads the cover with a placeholder and rounded top corners of radius 9.
        GlideManager.getInstance().setRoundPhoto(image, R.drawable.image_holder, getActivity(), bean.getHomeCover(), 9, GlideRoundedCornersTransform.CornerType.TOP);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the auction detail screen with the ID of the shop at this card's position.
                ActivityUtils.buildUtils(getActivity(), ShopPaiMaiActivity.class)
                        .setInt("id", mData.get(position).getID()).navigation();
            }
        });
        return rootView;
    }


    //*****************************************视频展示******************************************

    private void getVideoList(){
        // Requests page 1 of videos; the reply reaches onGetViewList through the GET_VIDEO_LIST
        // branch.
        HttpCall.newInstance(this,GET_VIDEO_LIST).getVideoList(1);
    }

    private void onGetViewList(List<VideoBean> data){
        // Inflates one video view per entry and appends it to mVideoView without clearing earlier
        // ones.
        for (VideoBean bean:data
             ) {
            View view = getVideoView();
            mVideoView.add(view);
        }
    }

    private View getVideoView(){
        return LayoutInflater.from(getActivity()).inflate(R.layout.home_video_layout,null);
    }

    private void getNetVideoBitmap(final String videoUrl, final int posi) {
        // Runs on a new background thread; any exception or OutOfMemoryError is printed and no
        // message is sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    //根据url获取缩略图
                    retriever.setDataSource(videoUrl, new HashMap());
                    //获得第一帧图片
                    bitmap = retriever.getFrameAtTime();
                    // Passes the frame and its position to mHandler as a what=1 message, moving
                    // the result to the handler's thread.
                    Message message = new Message();
                    message.what = 1;
                    Bundle data = new Bundle();
                    data.putParcelable("msg", bitmap);
                    data.putInt("posi",posi);
                    message.setData(data);
                    mHandler.sendMessage(message);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Created with the fragment, so it is bound to the looper of the thread that constructs the
     * fragment.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 1){
                Bitmap bitmap = msg.getData().getParcelable("msg");
                int posi = msg.getData().getInt("posi");
            }
            return false;
        }
    });


    //***********************************中奖公告********************************************

    private void getLotteryHistory(){
        // Requests page 1 of lottery history; the reply reaches onGetLotteryHistory.
        HttpCall.newInstance(this,GET_LOTTERY_HISTORY_TAG).lotteryHistory(1);
    }

    private void onGetLotteryHistory(List<LotteryHistoryBean> data){
        // Replaces the list and restarts at the first entry; mTime back at 0 means an empty reply
        // triggers another request on the next tick.
        mLotteryHisData.clear();
        mLotteryHisData.addAll(data);
        mPlayIndex = 0;
        mTime = 0;

    }

    private Runnable mTimerRun = new Runnable() {
        @Override
        public void run() {
            // mAnimating counts the seconds left in the current scroll; a new message starts only
            // when it reaches 0. A return of 0 from startAnimator (entry without a mobile) makes
            // the next tick try the next entry. After the last entry nothing starts until the
            // refetched list arrives.
            if(mPlayIndex < mLotteryHisData.size() && mAnimating == 0){
                // Starts the entry at mPlayIndex and stores its scroll length in seconds as the
                // countdown.
                mAnimating = startAnimator();
            }else if(mLotteryHisData.size() == 0){
                mNotice.setVisibility(View.GONE);
                mAnimating = 0;
            }else if(mAnimating > 0){
                mAnimating--;
            }

            // Because each reply resets mTime to 0, the refetch is sent on the tick that starts
            // the last entry; mTime only spaces retries 30 ticks apart while no reply arrives. A
            // new list waits until the running scroll has finished.
            if(mTime == 0 && mPlayIndex >= mLotteryHisData.size()) { //播放一轮剩下的都播放完成与时间到一起进行重新获取
                mTime = 30;
                getLotteryHistory();
            }
            mTime = mTime>0?mTime-1:0;
            mTimerHandler.postDelayed(mTimerRun,1000);
        }
    };

    /**
     * Default Handler bound to the constructing thread's looper; mTimerRun reposts itself every
     * 1000 ms.
     */
    private Handler mTimerHandler = new Handler();

    private int startAnimator(){
        // Entries with a null or empty mobile are skipped; after the last entry the index equals
        // the list size, which makes the timer refetch.
        String telphone = mLotteryHisData.get(mPlayIndex).getMobile();
        if(telphone == null || telphone.length() == 0){
            mPlayIndex++;
            return 0;
        }
        // Masks the middle of the mobile: the first 3 characters, four asterisks, then characters
        // 7 to 10, so "abcdefghijk" shows as "abc****hijk"; a mobile shorter than 11 characters
        // makes substring throw.
        String msgs = "恭喜 " + telphone.substring(0,3) + "****"
        + telphone.substring(7,11) + " 抽中" + mLotteryHisData.get(mPlayIndex).getPrizeName() + "获得"
        + mLotteryHisData.get(mPlayIndex).getPaiDian() + "PD";
        // The notice container's width is the travel span: the text starts just past the right
        // edge and ends a full text length past the left edge.
        int mScreenWidth = ((LinearLayout)getViewById(R.id.notice_container)).getWidth();
        float mTVLength = mNotice.getPaint().measureText(msgs);
        // The styled text matches msgs character for character, so the measured width fits the
        // shown text, with the prize name and points coloured red_light.
        SpanUtils.create()
                .addSection("恭喜 " + telphone.substring(0,3) + "****"
                        + telphone.substring(7,11) + " 抽中")
                .addForeColorSection(mLotteryHisData.get(mPlayIndex).getPrizeName(),getActivity().getResources().getColor(R.color.red_light))
                .addSection("获得")
                .addForeColorSection(mLotteryHisData.get(mPlayIndex).getPaiDian() + "PD",getActivity().getResources().getColor(R.color.red_light))
                .showIn(mNotice);
        ObjectAnimator animator = ObjectAnimator.ofFloat(mNotice, "translationX", mScreenWidth, -(mScreenWidth + mTVLength));
        animator.setInterpolator(new LinearInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        // Seconds rounded down plus one; for example width 720 and text 480 give 1200 / 150 + 1 =
        // 9 seconds, and the returned value becomes mAnimating.
        int time = ((int)(mScreenWidth + mTVLength)/150 + 1);
        animatorSet.setDuration(time*1000);
        animatorSet.play(animator);
        animatorSet.start();
        mNotice.setVisibility(View.VISIBLE);
        // Moves to the next entry only after a successful start, so the next start reads the
        // following record.
        mPlayIndex++;
        return time;
    }
}
