/*
 * Shows one product's detail page and lets a signed-in user pick a kit and quantity and go on to
 * place an order. On creation it reads the product id from the intent and sends two requests, one
 * for the details and one for the first page of comments. Both replies come back through
 * onSuccess, which picks the handler by tag. The details reply fills the texts, the cover image
 * pager and the description web page, builds the size bottom sheet and starts a one-second timer
 * that enables or disables the buy button from the sale window. The chosen kit (mRegular) and
 * count (mKitCount) are shared by the sheet, the buy button and the sheet's order button, and both
 * buttons pass them on to the order screen.
 */
package com.jalsatec.app.shop.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.Utils.DateUtils;
import com.calnovik.baselib.Utils.SpanUtils;
import com.calnovik.baselib.adapter.ViewPagerAdapter;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.bean.ResultPaginate;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.image.GlideManager;
import com.calnovik.baselib.view.MyGrideView;
import com.calnovik.baselib.view.MyListView;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.CommentBean;
import com.jalsatec.app.http.bean.GetShareImageBean;
import com.jalsatec.app.http.bean.ShopDetailsBean;
import com.jalsatec.app.http.bean.ShopKitsBean;
import com.jalsatec.app.http.bean.UserBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.order.ui.DownOrderActivity;
import com.jalsatec.app.shop.adapter.CommentAdapter;
import com.jalsatec.app.shop.adapter.ShopColorAdapter;
import com.jalsatec.app.user.ui.LoginActivity;
import com.jalsatec.app.utils.DataUtils;
import com.jalsatec.app.wechat.WeChatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Describe:商品详情
 */
public class ShopDetailsActivity extends BaseActivity implements HttpCallBase.HttpCallResponse {
    private ImageView mBack;
    private TextView mName;
    private TextView mPrice;
    private TextView mOriPrice;
    private TextView mVipPrice;
    private TextView mNum;
    private TextView mSize;
    private RelativeLayout mSizeLayout;
    private ViewPager mViewPager;
    private TextView mCommentCount;
    private LinearLayout mMoreComment;
    private TextView mViewNum;
    /**
     * Request tags: each request is created with one of these, and onSuccess and onFail compare
     * the tag they get back with them to decide which handler runs.
     */
    private String GET_SHOP_DETAILS_TAG = "GET_SHOP_DETAILS_TAG";
    private String GET_SHOP_COMMENT_TAG = "GET_SHOP_COMMENT_TAG";
    private String GET_SHARE_IMAGE_TAG = "GET_SHARE_IMAGE_TAG";
    private List<View> mCoverView;
    private WebView mWebView;
    private LinearLayout mCustom;
    private MyListView mCommentList;
    private ImageView mShare;
    /**
     * Product from the last details reply; it stays null until that reply arrives, and the timer
     * and the sheet read it.
     */
    private ShopDetailsBean mData;
    /**
     * Product id taken from the intent extra "id", or 0 if the extra is absent; it keys the
     * details and comment requests, the description page and the full comment list screen.
     */
    private int mID;
    private TextView mTime;
    private TextView mBuy;
    /**
     * Created together with the activity, so its posts run on the main thread where views may be
     * touched.
     */
    private Handler mTimerHandler = new Handler();
    private TextView mTimeTip;
    private HtmlTextView mDesc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.shop_details_layout);
        mBack = (ImageView) getViewById(R.id.back);
        mShare = (ImageView) getViewById(R.id.share);
        mName = (TextView) getViewById(R.id.name);
        mDesc = (HtmlTextView) getViewById(R.id.desc);
        mTime = (TextView) getViewById(R.id.time);
        mPrice = (TextView) getViewById(R.id.price);
        mOriPrice = (TextView) getViewById(R.id.base_price);
        mVipPrice = (TextView) getViewById(R.id.vip_price);
        mNum = (TextView) getViewById(R.id.num);
        mSize = (TextView) getViewById(R.id.size);
        mSizeLayout = (RelativeLayout) getViewById(R.id.size_layout);
        mViewPager = (ViewPager) getViewById(R.id.view_pager);
        mCommentCount = (TextView) getViewById(R.id.comment_count);
        mMoreComment = (LinearLayout) getViewById(R.id.more_comment);
        mViewNum = (TextView) getViewById(R.id.view_num);
        mWebView = (WebView) getViewById(R.id.web_view);
        mCustom = (LinearLayout) getViewById(R.id.custom);
        mCommentList = (MyListView) getViewById(R.id.comment_list);
        mTimeTip = (TextView) getViewById(R.id.time_tip);
        mBuy = (TextView) getViewById(R.id.buy);
        mID = getIntent().getIntExtra("id", 0);
        mCoverView = new ArrayList<>();
        // Listeners are attached before any data exists, so each one that needs product data
        // checks for it first.
        setListener();
        getShopDetails();
        getShopComment();
    }

    @Override
    public void onDestroy() {
        // The timer reposts itself, so it must be removed here; otherwise it would keep updating
        // the views of a finished activity and keep the activity alive.
        mTimerHandler.removeCallbacks(mTimerRun);
        super.onDestroy();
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
        //商品规格
        mSizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mSizePop is only built once the details arrive, so taps made before then do
                // nothing.
                if (mSizePop != null) {
                    showSizeSelect();
                }
            }
        });
        //客服
        mCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing user, or a user with id 0, counts as signed out; the user is sent to
                // login and nothing else happens.
                if (DataUtils.getInstance().getUserInfo() == null || DataUtils.getInstance().getUserInfo().getID() == 0) {
                    ActivityUtils.toActivity(ShopDetailsActivity.this, LoginActivity.class);
                    return;
                }
                UserBean userBean = DataUtils.getInstance().getUserInfo();
                HashMap<String, String> clientInfo = new HashMap<>();
                clientInfo.put("name", userBean.getNickName());
                clientInfo.put("avatar", userBean.getAvatar());
                // Opens the customer-service chat, keyed by the user id as a string, with the
                // nickname and avatar passed as client info.
                Intent intent = new MQIntentBuilder(ShopDetailsActivity.this)
                        .setCustomizedId("" + DataUtils.getInstance().getUserInfo().getID())
                        .setClientInfo(clientInfo)
                        .build();
                startActivity(intent);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The counter is shown 1-based, so with 4 cover images the first page reads "1/4".
                mViewNum.setText((position + 1) + "/" + mCoverView.size());
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DataUtils.getInstance().getUserInfo() == null || DataUtils.getInstance().getUserInfo().getID() == 0) {
                    ActivityUtils.toActivity(ShopDetailsActivity.this, LoginActivity.class);
                    return;
                }
                // If no kit has been chosen yet, the size sheet opens instead, and it preselects a
                // kit; the order screen is only reached once a kit is set.
                if (mRegular == null) {
                    if (mSizePop != null) {
                        showSizeSelect();
                    }
                    return;
                }
                // A chosen kit whose stock is 0 is refused with a sold-out toast.
                if (mRegular.getNum() == 0) {
                    showShortToast("已售空");
                    return;
                }
                // The order screen gets the whole product as JSON, plus the count, the kit id and
                // the kit's size and colour label.
                String info = new Gson().toJson(mData);
                ActivityUtils.buildUtils(ShopDetailsActivity.this, DownOrderActivity.class)
                        .setString("info", info)
                        .setInt("count", mKitCount)
                        .setInt("regular_id", mRegular.getKitID())
                        .setString("size", mRegular.getSizeColor())
                        .navigation();
            }
        });
        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DataUtils.getInstance().getUserInfo() == null || DataUtils.getInstance().getUserInfo().getID() == 0) {
                    ActivityUtils.toActivity(ShopDetailsActivity.this, LoginActivity.class);
                    return;
                }
                // Only asks for the share image; the sharing itself happens in onSuccess once the
                // reply arrives.
                HttpCall.newInstance(ShopDetailsActivity.this, GET_SHARE_IMAGE_TAG).getShareImage();
            }
        });
        mMoreComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.buildUtils(ShopDetailsActivity.this, CommentListActivity.class)
                        .setInt("id", mID)
                        .navigation();
            }
        });
    }

    @Override
    public boolean isAllImage() {
        return true;
    }

    @Override
    public void onSuccess(Object object, String tag, String message) {
        if (tag == GET_SHOP_DETAILS_TAG) {
            // Hides the loading dialog that getShopDetails opened.
            onGetShopDetails((ShopDetailsBean) object);
            if (tag == GET_SHOP_DETAILS_TAG) {
                hidLoadDiaLog();
            }
        } else if (tag == GET_SHOP_COMMENT_TAG) {
            // The comment request's reply is a paginated list of comments, so it is cast to that
            // type.
            onGetComments((ResultPaginate<CommentBean>) object);
        } else if (tag == GET_SHARE_IMAGE_TAG) {
            GetShareImageBean data = (GetShareImageBean) object;

            // Shows the share choices, and whichever way is picked, the QR code image from the
            // reply is shared; the chosen way value is not used.
            WeChatManager.getInstance(this).setListener(new WeChatManager.onSelectWayListener() {
                @Override
                public void onSelectWay(int way) {
                    WeChatManager.getInstance(ShopDetailsActivity.this).shareImage(data.getQrCode());
                }
            }).showShareWay();
        }
    }

    @Override
    public void onFail(ApiException e, String tag, String message) {
        // Only a failed details request has visible handling, which closes the loading dialog; a
        // failed comment or share request changes nothing on screen.
        if (tag == GET_SHOP_DETAILS_TAG) {
            hidLoadDiaLog();
        }
    }

    private void getShopDetails() {
        // The dialog stays up until onSuccess or onFail receives this tag.
        showLoadDiaLog("信息加载中...");
        HttpCall.newInstance(this, GET_SHOP_DETAILS_TAG).getShopDetails(mID);
    }

    private void onGetShopDetails(ShopDetailsBean data) {
        mData = data;
        mName.setText(data.getName());
        mPrice.setText(data.getPrice() + "");
        String oriPrice = data.getBasePrice() + "";
        // The base price is shown struck through next to the current price.
        SpanUtils.create()
                .addSection(oriPrice)
                .setStrikethrough(oriPrice)
                .showIn(mOriPrice);
        mVipPrice.setText("VIP仅需" + data.getVipPrice());
        // The long description is a web page addressed by the product id, not text taken from the
        // reply.
        setWebView("http://h5.shop.example/info.html?id=" + mID);
        getCoverView();
        mData.getRegular();
        // Clears any earlier kit choice, so the labels show the product's total stock and the
        // "choose a size" prompt until a kit is picked.
        mRegular = null;
        mNum.setText("仅剩" + mData.getNum() + "件");
        mSize.setText("请选择规格");
        // The sheet is rebuilt from this product's kits; mData must already be set, because
        // getSizeSelect reads it.
        getSizeSelect();
        // Both ends of the sale window are inclusive; this sets the first button state, and the
        // timer sets it again every second after that.
        if (System.currentTimeMillis() >= mData.getStartTime() && System.currentTimeMillis() <= mData.getEndTime()) {
            //活动进行中
            mBuy.setBackground(getResources().getDrawable(R.drawable.red_bg));
            mBuy.setEnabled(true);
        } else {
            mBuy.setBackground(getResources().getDrawable(R.drawable.gray_rect));
            mBuy.setEnabled(false);
        }
        // The first timer tick runs one second after the details arrive.
        mTimerHandler.postDelayed(mTimerRun, 1000);
    }

    private void getCoverView() {
        // Each cover URL gets a full-size image view that stretches to fill its page, with a
        // placeholder shown until the image loads.
        for (String img : mData.getShopImg()) {
            ImageView itemImg = new ImageView(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            itemImg.setLayoutParams(params);
            itemImg.setScaleType(ImageView.ScaleType.FIT_XY);
            mCoverView.add(itemImg);
            GlideManager.getInstance().setCommonPhoto(itemImg, R.drawable.image_holder, this, img, true);
        }
        mViewPager.setAdapter(new ViewPagerAdapter(mCoverView));
        // The counter starts on the first page, since onPageScrolled has not fired yet.
        mViewNum.setText((1) + "/" + mCoverView.size());
    }


    /**
     * 获取视频view
     */
    private View getVideoView() {
        return LayoutInflater.from(this).inflate(R.layout.home_video_layout, null);
    }

    /**
     * 获取网络视频第一帧
     */
    private void getNetVideoBitmap(final String videoUrl, final int posi) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                try {
                    //根据url获取缩略图
                    media.setDataSource(videoUrl, new HashMap());
                    //获得第一帧图片
                    Bitmap bitmap = media.getFrameAtTime();
                    Message msg = new Message();
                    msg.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("msg", bitmap);
                    bundle.putInt("posi", posi);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void getShopComment() {
        // Only the first page of comments is requested; the full list is on the comment list
        // screen.
        HttpCall.newInstance(this, GET_SHOP_COMMENT_TAG).getShopComment(mID, 1);
    }

    private void onGetComments(ResultPaginate<CommentBean> data) {
        // The label shows the server's total, not the number of rows displayed; for example a
        // total of 12 with 10 returned reads "(12条)" while 3 rows appear.
        mCommentCount.setText("(" + data.getTotal() + "条)");
        List<CommentBean> commentBeanList = new ArrayList<>();
        // Copies at most the first three comments of the page; fewer are shown if the page has
        // fewer.
        for (CommentBean b : data.getData()) {
            commentBeanList.add(b);
            if (commentBeanList.size() >= 3) {
                break;
            }
        }
        CommentAdapter commentAdapter = new CommentAdapter(commentBeanList, this);
        mCommentList.setAdapter(commentAdapter);
    }

    private TextView mSizeOperate;
    private TextView mSelectCount;
    private ImageView mAdd;
    private ImageView mSub;
    private ImageView mSizeImg;
    private TextView mNowNum;
    private ShopColorAdapter mSizeAdapter;
    private BottomSheetDialog mSizePop;
    private int mKitCount;//购买套件数量
    private ShopKitsBean mRegular;

    private void showSizeSelect() {
        // A product with no kits never opens the sheet.
        if (mData.getRegular() == null || mData.getRegular().isEmpty()) {
            return;
        }
        // Finds where the current kit sits in the list; for kits with ids 7, 9 and 12 and a
        // selected id of 9, the loop stops at index 1, and with nothing selected the index stays
        // 0.
        int selectIndex = 0;
        for (ShopKitsBean b : mData.getRegular()) {
            if (mRegular == null) {
                break;
            }
            if (b.getKitID() == mRegular.getKitID()) {
                break;
            }
            selectIndex++;
        }
        // The count goes back to 1 every time the sheet opens, whatever was chosen before.
        mKitCount = 1;
        mSizeAdapter.setSelect(selectIndex);
        mSizeAdapter.notifyDataSetChanged();
        // On the first opening the first kit is chosen even if it is out of stock; the order
        // buttons check stock before they go on.
        if (mRegular == null) {
            mRegular = mData.getRegular().get(selectIndex);
        }
        mSize.setText(mRegular.getSizeColor());
        mNum.setText("仅剩" + mRegular.getNum() + "件");
        mNowNum.setText("仅剩" + mRegular.getNum() + "件");
        mSelectCount.setText(mKitCount + "");
        GlideManager.getInstance().setRoundPhoto(mSizeImg, R.drawable.image_holder, this, mRegular.getImaage(), 5);

        // The sheet's order button follows only the sale window, not the kit's stock.
        if (mData.getStartTime() <= System.currentTimeMillis() && mData.getEndTime() >= System.currentTimeMillis()) {
            mSizeOperate.setBackground(getResources().getDrawable(R.drawable.mall_add_cart_shape));
            mSizeOperate.setEnabled(true);
        } else {
            mSizeOperate.setBackground(getResources().getDrawable(R.drawable.gray_roundbg));
            mSizeOperate.setEnabled(false);
        }

        // mRegular is always set by this point, which the sheet's order button relies on.
        mSizePop.show();
    }

    private void getSizeSelect() {
        // Built once per details reply; the view references stored in the fields are later used by
        // showSizeSelect and the listeners below.
        mSizePop = new BottomSheetDialog(this);
        View popView = LayoutInflater.from(this).inflate(R.layout.shop_size_layout, null);
        MyGrideView mGrid = (MyGrideView) popView.findViewById(R.id.color_grid);
        mSizeOperate = (TextView) popView.findViewById(R.id.operate);
        mSelectCount = (TextView) popView.findViewById(R.id.count);
        mAdd = (ImageView) popView.findViewById(R.id.add);
        mSub = (ImageView) popView.findViewById(R.id.sub);
        mSizeImg = (ImageView) popView.findViewById(R.id.size_img);
        mNowNum = (TextView) popView.findViewById(R.id.now_num);
        List<ShopKitsBean> list = mData.getRegular();
        // A null kit list is replaced by an empty one so the adapter always has a list.
        if (list == null) {
            list = new ArrayList<>();
        }
        mSizeAdapter = new ShopColorAdapter(list, this);
        mGrid.setAdapter(mSizeAdapter);
        mSizePop.setContentView(popView);
        mSizePop.setCanceledOnTouchOutside(true);
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShopKitsBean b = (ShopKitsBean) parent.getItemAtPosition(position);
                // Taps on out-of-stock kits are ignored, so the earlier selection and count stay
                // as they were.
                if (b.getNum() == 0) {
                    return;
                }
                mSize.setText(b.getSizeColor());
                mSizeAdapter.setSelect(position);
                mSizeAdapter.notifyDataSetChanged();
                mRegular = b;
                // The count is clamped to the new kit's stock; a count of 5 becomes 3 on switching
                // to a kit with 3 left.
                mKitCount = Math.min(mKitCount, mRegular.getNum());
                mSelectCount.setText(mKitCount + "");
                mNum.setText("仅剩" + mRegular.getNum() + "件");
                mNowNum.setText("仅剩" + mRegular.getNum() + "件");
                GlideManager.getInstance().setRoundPhoto(mSizeImg, R.drawable.image_holder, ShopDetailsActivity.this, mRegular.getImaage(), 5);

                // Here the buy button also needs stock, but the next timer tick sets it again from
                // the sale window alone.
                if (System.currentTimeMillis() >= mData.getStartTime() && System.currentTimeMillis() <= mData.getEndTime() && mRegular.getNum() != 0) {
                    //活动进行中
                    mBuy.setBackground(getResources().getDrawable(R.drawable.red_bg));
                    mBuy.setEnabled(true);
                } else {
                    mBuy.setBackground(getResources().getDrawable(R.drawable.gray_rect));
                    mBuy.setEnabled(false);
                }
            }
        });
        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRegular == null) {
                    return;
                }
                // The count can't go above the kit's stock; at a count of 3 with 3 in stock,
                // another tap does nothing.
                if (mKitCount + 1 > mRegular.getNum()) {
                    return;
                }
                mKitCount++;
                mSelectCount.setText(mKitCount + "");
            }
        });
        mSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count never goes below 1.
                if (mRegular == null || mKitCount <= 1) {
                    return;
                }
                mKitCount--;
                mSelectCount.setText(mKitCount + "");
            }
        });
        mSizeOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed-out users go to login first; mRegular is non-null here, because the sheet
                // is only shown after showSizeSelect has set it.
                if (DataUtils.getInstance().getUserInfo() == null || DataUtils.getInstance().getUserInfo().getID() == 0) {
                    ActivityUtils.toActivity(ShopDetailsActivity.this, LoginActivity.class);
                    return;
                }
                // The preselected first kit may have no stock left; the buy button makes the same
                // check.
                if (mRegular.getNum() == 0) {
                    showShortToast("已售空");
                    return;
                }
                String info = new Gson().toJson(mData);
                ActivityUtils.buildUtils(ShopDetailsActivity.this, DownOrderActivity.class)
                        .setString("info", info)
                        .setInt("count", mKitCount)
                        .setInt("regular_id", mRegular.getKitID())
                        .setString("size", mRegular.getSizeColor())
                        .navigation();
            }
        });

    }


    private void setWebView(String url) {
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient());
        //settting the webchromeClient
        mWebView.setWebChromeClient(new WebChromeClient());
        WebSettings settings = mWebView.getSettings();
        //允许js自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置支持js
        settings.setJavaScriptEnabled(true);
        //将图片调整到适合webview的大小
        settings.setUseWideViewPort(true);
        // 缩放至屏幕的大小
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        //设置可以使用localStorage
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Every load fetches the page from the network rather than from the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDefaultTextEncodingName("utf-8");
        //支持缩放
        settings.setSupportZoom(true);
        //设置内置的缩放控件
        settings.setBuiltInZoomControls(true);
        //隐藏缩放控件
        settings.setDisplayZoomControls(false);
        // This client replaces the plain one set above, so each link the page follows loads in
        // this same WebView instead of being handed to another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Once started, this reposts itself every second until onDestroy removes it. Start and end
     * times are compared with System.currentTimeMillis(), so they must be epoch milliseconds.
     */
    private Runnable mTimerRun = new Runnable() {
        @Override
        public void run() {
            // Until the details arrive, a tick does nothing but reschedule itself.
            if (mData != null) {
                if (System.currentTimeMillis() < mData.getStartTime()) {
                    // Before the start, the countdown runs from now to the start; while the sale
                    // runs, the call below passes the end time first to count down to the end.
                    mTime.setText(DateUtils.TimeDiff(System.currentTimeMillis(), mData.getStartTime()));
                    mTimeTip.setText("距开始");
                    mBuy.setBackground(getResources().getDrawable(R.drawable.gray_rect));
                    mBuy.setEnabled(false);
                } else if (mData.getEndTime() < System.currentTimeMillis()) {
                    mTimeTip.setText("已结束");
                    mTime.setText("00:00:00");
                    mBuy.setBackground(getResources().getDrawable(R.drawable.gray_rect));
                    mBuy.setEnabled(false);
                } else {
                    mTimeTip.setText("进行中");
                    mTime.setText(DateUtils.TimeDiff(mData.getEndTime(), System.currentTimeMillis()));
                    mBuy.setBackground(getResources().getDrawable(R.drawable.red_bg));
                    mBuy.setEnabled(true);
                }
            }
            // Reschedules itself in every state, including after the sale has ended, so it keeps
            // running until onDestroy.
            mTimerHandler.postDelayed(this, 1000);
        }
    };


    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                Bitmap bitmap = msg.getData().getParcelable("msg");
                msg.getData().getInt("posi");
                if (mCoverView != null) {
                    mCoverView.size();
                }
            }
            return false;
        }
    });
}
