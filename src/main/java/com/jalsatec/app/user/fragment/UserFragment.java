/*
 * Shows the signed-in user's account page and routes taps on it to the order, earnings, team, VIP,
 * charge and policy screens. The cached user in DataUtils is the shared state: initUserInfo
 * redraws every view from it, and the click handlers read it to choose between the login screen
 * and the real target. getUserInfo sends three tagged HttpCall requests. onSuccess routes each
 * response by its tag, and a fresh user object is saved back to DataUtils before the redraw.
 * onCreateViewLazy must bind every view before initUserInfo, setListener or any response handler
 * touches them.
 */
package com.jalsatec.app.user.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.calnovik.baselib.BaseClass.fragment.LazyFragment;
import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.Utils.DensityUtils;
import com.calnovik.baselib.Utils.DoubleMath;
import com.calnovik.baselib.Utils.SaveImageViewUtils;
import com.calnovik.baselib.Utils.SpanUtils;
import com.calnovik.baselib.events.RxBus;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.image.GlideManager;
import com.calnovik.baselib.view.GiftView;
import com.calnovik.baselib.view.RoundImageView;
import com.jalsatec.app.R;
import com.jalsatec.app.busevent.LoginEvent;
import com.jalsatec.app.http.bean.GetShareImageBean;
import com.jalsatec.app.http.bean.OrderStatesCountBean;
import com.jalsatec.app.http.bean.UnReadMsgBean;
import com.jalsatec.app.http.bean.UserBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.order.ui.OrderListActivity;
import com.jalsatec.app.user.ui.ChargeActivity;
import com.jalsatec.app.user.ui.ChargeVipActivity;
import com.jalsatec.app.user.ui.CouponLogActivity;
import com.jalsatec.app.user.ui.EurnHistoryActivity;
import com.jalsatec.app.user.ui.LoginActivity;
import com.jalsatec.app.user.ui.MessageActivity;
import com.jalsatec.app.user.ui.MyNextUserActivity;
import com.jalsatec.app.user.ui.SettingActivity;
import com.jalsatec.app.user.ui.UserAuchHistoryActivity;
import com.jalsatec.app.user.ui.UserCollectionActivity;
import com.jalsatec.app.user.ui.UserInfoActivity;
import com.jalsatec.app.user.ui.WebViewActivity;
import com.jalsatec.app.utils.DataUtils;
import com.jalsatec.app.wechat.WeChatManager;

import io.reactivex.functions.Consumer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class UserFragment extends LazyFragment implements HttpCallBase.HttpCallResponse, EasyPermissions.PermissionCallbacks {

    /**
     * View references are filled in only by onCreateViewLazy, so any method that runs before it
     * would see null fields.
     */
    private ImageView mSet, mMsg;
    private TextView mChongzhi, mEnergy, mEurn, mName, mEurnTitle, mEnergyTitle, mGuDing, mYaJin, mHuoDong, mZongE, mZhiTuiRenShu, mCoupon;

    private TextView mJiaJiaJiangLi, mZhiTuiJiangLi, mZhiTuiFanLi, mZhongJiangJiangLi, mJiaQuanFenHong, mTop10jiangLi, mZhiTuiZhuanShi;
    private TextView mZhiTuiVIP, mErDai;

    private LinearLayout mOrderAll, mDaiFuKuan, mDaiFaHuo, mDaiShouHuo, mYiWanCheng;
    private LinearLayout mFuWuXieYi;
    private LinearLayout mYinSiZhengCe;
    private LinearLayout mXiaoFeiGaoZhi;
    private LinearLayout mYongHuXieYi;
    private LinearLayout mPaimai, mAttention;
    private LinearLayout mJiaJiaLayout, mZhiTuiLayout, mZhiTuiJlLayout, mZhongJiangLayout, mJiaQuanLayout, mTop10Layout;
    private LinearLayout mEurnAll;
    private LinearLayout mTeamAll;
    private LinearLayout mTeamZhiTui, mTeamVip, mTeamDiamond, mTeamErDai;
    private RoundImageView mAvatar;
    private LinearLayout mShare;
    private LinearLayout mCustom;
    private GiftView mVipTip;
    private ImageView mVipNormal;

    /**
     * Each request is created with one of these tags, and HttpCall hands the same tag back to
     * onSuccess or onFail. onSuccess compares three of them with ==, so the request must be built
     * with these exact field instances.
     */
    private String GET_USER_INFO_TAG = "GET_USER_INFO_TAG";
    private String GET_SHARE_IMAGE_TAG = "GET_SHARE_IMAGE_TAG";
    private String GET_UNREAD_MSG_TAG = "GET_UNREAD_MSG_TAG";
    private String GET_ORDER_STATES_COUNT_TAG = "GET_ORDER_STATES_COUNT_TAG";
    private TextView mTeamNumber;

    private ImageView mQRCode, mVipQues;
    private LinearLayout mCouponLayout;

    private TextView mMsgTip;

    private TextView mVersionInfo;
    private TextView mDaiFuKuanTx, mDaiShouHuoTx, mDaiFaHuoTx;
    private TextView mVipText;

    /**
     * Shows the versionName of this app's own package. Any exception, including a null activity or
     * a missing package, is swallowed, and the label then keeps whatever text the layout gives it.
     */
    private void setVersionInfo() {
        try {
            PackageManager pm = getActivity().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
            mVersionInfo.setText("当前版本:" + pi.versionName);
        } catch (Exception e) {

        }

    }

    /**
     * The order of steps matters. setContentView must come before the getViewById calls, and all
     * views must be bound before initUserInfo writes to them. initUserInfo draws the cached user
     * at once so the page is not empty, then setListener wires the taps, and getUserInfo asks for
     * fresh data whose responses redraw the page later.
     */
    @Override
    public void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.user_layout);
        mSet = (ImageView) getViewById(R.id.setting);
        mChongzhi = (TextView) getViewById(R.id.chongzhi);
        mAvatar = (RoundImageView) getViewById(R.id.avatar);
        mName = (TextView) getViewById(R.id.name);
        mEnergy = (TextView) getViewById(R.id.energy);
        mEurn = (TextView) getViewById(R.id.eurn);
        mPaimai = (LinearLayout) getViewById(R.id.paimai_history);
        mOrderAll = (LinearLayout) getViewById(R.id.order_all);
        mGuDing = (TextView) getViewById(R.id.guding);
        mYaJin = (TextView) getViewById(R.id.baozhengjin);
        mHuoDong = (TextView) getViewById(R.id.huodong);
        mZongE = (TextView) getViewById(R.id.zonge);
        mDaiFuKuan = (LinearLayout) getViewById(R.id.daifukuan);
        mDaiFaHuo = (LinearLayout) getViewById(R.id.daifahuo);
        mDaiShouHuo = (LinearLayout) getViewById(R.id.daishouhuo);
        mYiWanCheng = (LinearLayout) getViewById(R.id.yiwancheng);
        mAttention = (LinearLayout) getViewById(R.id.guanzhu);
        mShare = (LinearLayout) getViewById(R.id.share);
        mCustom = (LinearLayout) getViewById(R.id.custom);
        mVipTip = (GiftView) getViewById(R.id.vip_tip);
        mMsg = (ImageView) getViewById(R.id.message);
        mTeamNumber = (TextView) getViewById(R.id.team_number);
        mCoupon = (TextView) getViewById(R.id.coupon);
        mVipNormal = (ImageView) getViewById(R.id.vip_normal);
        mEurnAll = (LinearLayout) getViewById(R.id.eurn_all);
        mTeamAll = (LinearLayout) getViewById(R.id.team_all);
        mEnergyTitle = (TextView) getViewById(R.id.energy_title);
        mJiaJiaJiangLi = (TextView) getViewById(R.id.jiajiajiangli);
        mZhiTuiFanLi = (TextView) getViewById(R.id.zhituifanli);
        mZhiTuiJiangLi = (TextView) getViewById(R.id.zhituijiangli);
        mZhongJiangJiangLi = (TextView) getViewById(R.id.zhongjiangjiangli);
        mJiaQuanFenHong = (TextView) getViewById(R.id.jiaquanfenhong);
        mTop10jiangLi = (TextView) getViewById(R.id.top10_jiangli);
        mZhiTuiRenShu = (TextView) getViewById(R.id.zhituirenshu);
        mZhiTuiVIP = (TextView) getViewById(R.id.zhituivip);
        mZhiTuiZhuanShi = (TextView) getViewById(R.id.zhituizuanshi);
        mErDai = (TextView) getViewById(R.id.erdai);
        mJiaJiaLayout = (LinearLayout) getViewById(R.id.jiajia_layout);
        mZhiTuiLayout = (LinearLayout) getViewById(R.id.zhitui_layout);
        mZhiTuiJlLayout = (LinearLayout) getViewById(R.id.zhituijl_layout);
        mZhongJiangLayout = (LinearLayout) getViewById(R.id.zhongjiang_layout);
        mJiaQuanLayout = (LinearLayout) getViewById(R.id.jiaquan_layout);
        mTop10Layout = (LinearLayout) getViewById(R.id.top10_layout);
        mTeamZhiTui = (LinearLayout) getViewById(R.id.team_zhitui);
        mTeamVip = (LinearLayout) getViewById(R.id.team_vip);
        mTeamDiamond = (LinearLayout) getViewById(R.id.team_diamond);
        mTeamErDai = (LinearLayout) getViewById(R.id.team_erdai);
        mMsgTip = (TextView) getViewById(R.id.msg_tip);
        mQRCode = (ImageView) getViewById(R.id.qrcode);
        mCouponLayout = (LinearLayout) getViewById(R.id.coupon_layout);
        mVipQues = (ImageView) getViewById(R.id.vip_question);
        // The unread dot stays hidden until onGetUnRead gets a positive count.
        mMsgTip.setVisibility(View.GONE);
        mVersionInfo = (TextView) getViewById(R.id.version_info);
        mDaiFuKuanTx = (TextView) getViewById(R.id.daifukuan_tx);
        mDaiShouHuoTx = (TextView) getViewById(R.id.daishouhuo_tx);
        mDaiFaHuoTx = (TextView) getViewById(R.id.daifahuo_tx);
        mYongHuXieYi = (LinearLayout) getViewById(R.id.yonghuxieyi);
        mXiaoFeiGaoZhi = (LinearLayout) getViewById(R.id.xiaofeizhe);
        mFuWuXieYi = (LinearLayout)getViewById(R.id.fuwuxieyi);
        mYinSiZhengCe = (LinearLayout)getViewById(R.id.yinsizhengce);
        mVipText = (TextView) getViewById(R.id.vip_text);
        initUserInfo();
        setListener();
        getUserInfo();
        setVersionInfo();
    }


    /**
     * Redraws at once from the cached user, then asks the server again; the network results arrive
     * later through onSuccess.
     */
    @Override
    public void onFragmentStartLazy() {
        initUserInfo();
        getUserInfo();
    }

    /**
     * Each resume requests the user info, unread count and order counts again; the views change
     * only when those responses come back.
     */
    @Override
    public void onResumeLazy() {
        super.onResumeLazy();
        getUserInfo();

    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // A missing user or an ID of 0 means nobody is logged in. In that case no request is sent,
        // and the page keeps the zero placeholders set by initUserInfo.
        if (DataUtils.getInstance().getUserInfo() == null || DataUtils.getInstance().getUserInfo().getID() == 0) {
            return;
        }
        // The three requests are independent and their responses may arrive in any order. Each one
        // updates only its own views, so no ordering between them is needed.
        HttpCall.newInstance(this, GET_USER_INFO_TAG).getUserInfo();
        getUnReadMsg();
        HttpCall.newInstance(this, GET_ORDER_STATES_COUNT_TAG).getOrderStatesCount();
    }


    @Override
    public void setListener() {
        mVipQues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.buildUtils(getActivity(), WebViewActivity.class).setString("url", "http://h5.shop.example/explain.html").navigation();
            }
        });

        //跳转到订单页
        mOrderAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toOrderActivity(0);
            }
        });

        //跳转到待付款
        mDaiFuKuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toOrderActivity(1);
            }
        });
        //待收货
        mDaiShouHuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toOrderActivity(3);
            }
        });
        //待发货
        mDaiFaHuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toOrderActivity(2);
            }
        });
        //已完成
        mYiWanCheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toOrderActivity(4);
            }
        });

        mSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.toActivity(getActivity(), SettingActivity.class);

            }
        });

        //登录
        mName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserBean bean = DataUtils.getInstance().getUserInfo();
                if (bean == null || bean.getID() == 0) {
                    ActivityUtils.toActivity(getActivity(), LoginActivity.class);
                }
            }
        });


        // The same tap target leads to LoginActivity when logged out and to UserInfoActivity when
        // logged in.
        mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserBean bean = DataUtils.getInstance().getUserInfo();
                if (bean == null || bean.getID() == 0) {
                    ActivityUtils.toActivity(getActivity(), LoginActivity.class);
                } else {
                    ActivityUtils.toActivity(getActivity(), UserInfoActivity.class);
                }

            }
        });

        // Only starts the request. The share chooser opens later in onSuccess under
        // GET_SHARE_IMAGE_TAG, and only if the request succeeds; otherwise onFail shows a toast.
        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DataUtils.getInstance().getUserInfo() == null || DataUtils.getInstance().getUserInfo().getID() == 0) {
                    ActivityUtils.toActivity(getActivity(), LoginActivity.class);
                } else {
                    HttpCall.newInstance(UserFragment.this, GET_SHARE_IMAGE_TAG).getShareImage();

                }
            }
        });


        // Unlike most entries, this one opens without a login check.
        mMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.toActivity(getActivity(), MessageActivity.class);
            }
        });

        mChongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DataUtils.getInstance().getUserInfo() == null || DataUtils.getInstance().getUserInfo().getID() == 0) {
                    ActivityUtils.toActivity(getActivity(), LoginActivity.class);
                } else {
                    ActivityUtils.toActivity(getActivity(), ChargeActivity.class);
                }
            }
        });


        mPaimai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DataUtils.getInstance().getUserInfo() == null || DataUtils.getInstance().getUserInfo().getID() == 0) {
                    ActivityUtils.toActivity(getActivity(), LoginActivity.class);
                } else {
                    ActivityUtils.toActivity(getActivity(), UserAuchHistoryActivity.class);
                }
            }
        });


        // Builds the customer-service chat intent. The user ID, turned into text with + "", is the
        // customized ID, and the nickname and avatar are sent as client info.
        mCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (DataUtils.getInstance().getUserInfo() == null || DataUtils.getInstance().getUserInfo().getID() == 0) {
                    ActivityUtils.toActivity(getActivity(), LoginActivity.class);
                } else {
                    UserBean userBean = DataUtils.getInstance().getUserInfo();

                    HashMap<String, String> clientInfo = new HashMap<String, String>();
                    clientInfo.put("name", userBean.getNickName());
                    clientInfo.put("avatar", userBean.getAvatar());

                    Intent intent = new MQIntentBuilder(getActivity())
                            .setCustomizedId(DataUtils.getInstance().getUserInfo().getID() + "")
                            .setClientInfo(clientInfo).build();
                    startActivity(intent);
                }

            }
        });

        mAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.toActivity(getActivity(), UserCollectionActivity.class);
            }
        });

        // On a LoginEvent the page is only redrawn from the cache; no network refresh is started
        // here. The registration is tied to the hosting activity, not to this fragment.
        RxBus.getIntance().registerRxBus(getActivity(), LoginEvent.class, new Consumer<LoginEvent>() {
            @Override
            public void accept(LoginEvent loginEvent) throws Exception {
                initUserInfo();
            }
        });


        // All earnings rows share one listener, which picks the history type from the id of the
        // tapped view.
        mEurnAll.setOnClickListener(mEurnHistoryListener);
        mJiaJiaLayout.setOnClickListener(mEurnHistoryListener);
        mZhiTuiLayout.setOnClickListener(mEurnHistoryListener);
        mZhiTuiJlLayout.setOnClickListener(mEurnHistoryListener);
        mZhongJiangLayout.setOnClickListener(mEurnHistoryListener);
        mJiaQuanLayout.setOnClickListener(mEurnHistoryListener);
        mTop10Layout.setOnClickListener(mEurnHistoryListener);


        // The four team rows share mTeamListener, which sends no logged-out user to login.
        mTeamZhiTui.setOnClickListener(mTeamListener);
        mTeamVip.setOnClickListener(mTeamListener);
        mTeamDiamond.setOnClickListener(mTeamListener);
        mTeamErDai.setOnClickListener(mTeamListener);


        // The combined team entry checks login first and opens MyNextUserActivity without an
        // "index" extra.
        mTeamAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DataUtils.getInstance().getUserInfo() == null || DataUtils.getInstance().getUserInfo().getID() == 0) {
                    ActivityUtils.toActivity(getActivity(), LoginActivity.class);
                } else {
                    ActivityUtils.toActivity(getActivity(), MyNextUserActivity.class);

                }
            }
        });

        // A long press shows a bottom sheet with one save item, so position 0 is its only entry.
        // If the permissions are missing, getPermission only starts the request and nothing is
        // saved. Because onPermissionsGranted does nothing, the user must long-press again after
        // granting.
        mQRCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                List<String> items = new ArrayList<>();
                items.add("保存二维码");
                StyledDialog.buildBottomItemDialog(items, "", new MyItemDialogListener() {
                    @Override
                    public void onItemClick(CharSequence text, int position) {
                        if (position == 0 && getPermission()) {
                            SaveImageViewUtils saveImageViewUtils = new SaveImageViewUtils(getActivity());
                            try {
                                SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMdd");
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mQRCode.getLayoutParams();
                                // The file name is "qrcode" plus an eight-digit yyyyMMdd date plus
                                // ".jpeg", so two saves on the same day get the same name.
                                saveImageViewUtils.SaveBitmapFromView(mQRCode, "qrcode" + dataFormat.format(new Date(System.currentTimeMillis())) + ".jpeg");
                                layoutParams.setMargins(0, 0, 0, 0);
                            } catch (ParseException e) {
                                showShortToast("保存失败");
                            }


                        }
                    }

                })
                        .show();

                // Returning false tells the framework the long press was not consumed.
                return false;
            }
        });

        mCouponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.toActivity(getActivity(), CouponLogActivity.class);
            }
        });

        mYongHuXieYi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.buildUtils(getActivity(), WebViewActivity.class).setString("url", "http://h5.shop.example/userAgree.html").navigation();
            }
        });

        mXiaoFeiGaoZhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.buildUtils(getActivity(), WebViewActivity.class).setString("url", "http://h5.shop.example/consumerCare.html").navigation();
            }
        });

        mFuWuXieYi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.buildUtils(getActivity(), WebViewActivity.class).setString("url", "http://h5.shop.example/platformAgree.html").navigation();
            }
        });


        mYinSiZhengCe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.buildUtils(getActivity(), WebViewActivity.class).setString("url", "http://h5.shop.example/privacyPolicy.html").navigation();

            }
        });

        // One listener serves the VIP text, the static badge and the animated badge. This check
        // tests ID > 0, so a negative ID also leads to login, while most other checks only test
        // for 0.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(DataUtils.getInstance().getUserInfo()!=null && DataUtils.getInstance().getUserInfo().getID()>0){
                    ActivityUtils.toActivity(getActivity(),ChargeVipActivity.class);
                }else{
                    ActivityUtils.toActivity(getActivity(), LoginActivity.class);
                }
            }
        };

        mVipText.setOnClickListener(listener);
        mVipNormal.setOnClickListener(listener);
        mVipTip.setOnClickListener(listener);



    }

    /**
     * The listener is created when the fragment object is built, so it already exists when
     * setListener assigns it. It maps the tapped layout to a history type, for example the top-10
     * row gives 19 and opens EurnHistoryActivity with "type" set to 19. mEurnAll, and any other
     * view not listed, falls through to 0.
     */
    private View.OnClickListener mEurnHistoryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int type = 0;
            if (view.getId() == R.id.jiajia_layout) {
                type = 2;
            } else if (view.getId() == R.id.zhitui_layout) {
                type = 3;
            } else if (view.getId() == R.id.zhituijl_layout) {
                type = 5;
            } else if (view.getId() == R.id.zhongjiang_layout) {
                type = 4;
            } else if (view.getId() == R.id.jiaquan_layout) {
                type = 7;
            } else if (view.getId() == R.id.top10_layout) {
                type = 19;
            } else {
                type = 0;

            }

            // The type is worked out first but used only when the user is logged in; otherwise the
            // tap goes to login.
            if (DataUtils.getInstance().getUserInfo() == null || DataUtils.getInstance().getUserInfo().getID() == 0) {
                ActivityUtils.toActivity(getActivity(), LoginActivity.class);
            } else {
                ActivityUtils.buildUtils(getActivity(), EurnHistoryActivity.class).setInt("type", type).navigation();
            }
        }
    };
    /**
     * Maps each team row to a tab index from 0 to 3 for MyNextUserActivity. Any other view keeps
     * 0, and there is no login check here.
     */
    private View.OnClickListener mTeamListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int index = 0;
            if (view.getId() == R.id.team_zhitui) {
                index = 0;
            } else if (view.getId() == R.id.team_vip) {
                index = 1;
            } else if (view.getId() == R.id.team_diamond) {
                index = 2;
            } else if (view.getId() == R.id.team_erdai) {
                index = 3;
            }

            ActivityUtils.buildUtils(getActivity(), MyNextUserActivity.class).setInt("index", index).navigation();
        }
    };

    /**
     * Redraws the whole page from the cached user. Both branches set the same views, so a logout
     * after a login leaves no stale numbers behind.
     */
    private void initUserInfo() {

        UserBean userBean = DataUtils.getInstance().getUserInfo();

        // An ID of 0 or less counts as logged out. All counters are reset to "0", the order labels
        // lose their counts, and the VIP views and unread dot are hidden with GONE so they take no
        // space.
        if (userBean == null || userBean.getID() <= 0) {
            mName.setText("未登录");
            mEnergy.setText("0");
            mEurn.setText("0");
            mGuDing.setText("0");
            mYaJin.setText("0");
            mHuoDong.setText("0");
            mZongE.setText("0");
            mJiaJiaJiangLi.setText("0");
            mZhiTuiJiangLi.setText("0");
            mZhiTuiFanLi.setText("0");
            mZhongJiangJiangLi.setText("0");
            mJiaQuanFenHong.setText("0");
            mTop10jiangLi.setText("0");
            mZhiTuiRenShu.setText("0");
            mZhiTuiVIP.setText("0");
            mZhiTuiZhuanShi.setText("0");
            mErDai.setText("0");
            mTeamNumber.setText("0");
            mCoupon.setText("0");

            mDaiFuKuanTx.setText("待付款");
            mDaiShouHuoTx.setText("待收货");
            mDaiFaHuoTx.setText("待发货");
            mAvatar.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.avatar_holder));

            // getWidth returns 0 until the title has been laid out, so on the first draw this
            // minimum width is 0.
            mEnergy.setMinWidth(mEnergyTitle.getWidth());

            mVipTip.setVisibility(View.GONE);
            mVipNormal.setVisibility(View.GONE);
            mVipText.setVisibility(View.GONE);

            mMsgTip.setVisibility(View.GONE);


        } else {
            mName.setText(userBean.getNickName());
            GlideManager.getInstance().setCommonPhoto(mAvatar, R.drawable.avatar_holder, getActivity(), userBean.getAvatar(), true);

            // Shows available energy plus frozen energy. Java evaluates left to right, so the sum
            // is done before the + "" turns it into text: for example 5 and 3 give "8".
            mEnergy.setText(1 * userBean.getEnergy() + userBean.getFreezeEnergy() + "");
            // The total is paiDian plus freezePaiDian, added with DoubleMath, and split on a
            // literal dot; the escaped "\\." is needed because split takes a regex. The integer
            // part is shown at normal size and the fraction at 12sp. For example 12.5 shows "12"
            // with a smaller ".5", while text with no dot gives one part and no small section.
            String[] zongE = ("" + DoubleMath.add(Double.valueOf(userBean.getPaiDian()), Double.valueOf(userBean.getFreezePaiDian()))).split("\\.");
            SpanUtils.SpanBuilder builder = SpanUtils.create().addSection(zongE[0]);
            if (zongE.length > 1) {
                builder.addAbsSizeSection("." + zongE[1], DensityUtils.sp2px(getActivity(), 12));
            }
            builder.showIn(mZongE);

            // The same integer-plus-small-fraction layout is repeated for rewards, frozen amount,
            // deposit, available amount and coupon.
            String[] eurn = (userBean.getRewards() + "").split("\\.");
            SpanUtils.SpanBuilder builder2 = SpanUtils.create().addSection(eurn[0]);
            if (eurn.length > 1) {
                builder2.addAbsSizeSection("." + eurn[1], DensityUtils.sp2px(getActivity(), 12));
            }
            builder2.showIn(mEurn);

            String[] guding = (userBean.getFreezePaiDian() + "").split("\\.");
            SpanUtils.SpanBuilder builder3 = SpanUtils.create().addSection(guding[0]);
            if (guding.length > 1) {
                builder3.addAbsSizeSection("." + guding[1], DensityUtils.sp2px(getActivity(), 12));
            }
            builder3.showIn(mGuDing);

            String[] yajin = (userBean.getEnsure() + "").split("\\.");
            SpanUtils.SpanBuilder builder4 = SpanUtils.create().addSection(yajin[0]);
            if (yajin.length > 1) {
                builder4.addAbsSizeSection("." + yajin[1], DensityUtils.sp2px(getActivity(), 12));
            }
            builder4.showIn(mYaJin);

            String[] huodong = (userBean.getPaiDian() + "").split("\\.");
            SpanUtils.SpanBuilder builder5 = SpanUtils.create().addSection(huodong[0]);
            if (huodong.length > 1) {
                builder5.addAbsSizeSection("." + huodong[1], DensityUtils.sp2px(getActivity(), 12));
            }
            builder5.showIn(mHuoDong);

            // Team size is direct referrals plus second-level members, both parsed as integers:
            // "3" and "5" give "8". If either value is null the previous text stays, and text that
            // is not an integer makes Integer.valueOf throw.
            if (userBean.getZhiTuiRenShu() != null && userBean.getErDai() != null) {
                mTeamNumber.setText(Integer.valueOf(userBean.getZhiTuiRenShu()) + Integer.valueOf(userBean.getErDai()) + "");

            }

            // These values are already strings and are shown exactly as the server sends them.
            mJiaJiaJiangLi.setText(userBean.getJiaJiaJiangLi());
            mZhiTuiJiangLi.setText(userBean.getZhiTuiFanLi());
            mZhiTuiFanLi.setText(userBean.getZhiTuiJiangLi());
            mZhongJiangJiangLi.setText(userBean.getZhongJiangJiangLi());
            mJiaQuanFenHong.setText(userBean.getJiaQuanFenHong());
            mTop10jiangLi.setText(userBean.getMallFanLi());
            mZhiTuiRenShu.setText(userBean.getZhiTuiRenShu());
            mZhiTuiVIP.setText(userBean.getZhiTuiVip());
            mZhiTuiZhuanShi.setText(userBean.getZhiTuiZuanShi());
            mErDai.setText(userBean.getErDai());

            String[] daijinquan = (userBean.getCoupon() + "").split("\\.");
            SpanUtils.SpanBuilder builder6 = SpanUtils.create().addSection(daijinquan[0]);
            if (daijinquan.length > 1) {
                builder6.addAbsSizeSection("." + daijinquan[1], DensityUtils.sp2px(getActivity(), 12));
            }
            builder6.showIn(mCoupon);

            // When isVip is 1 the upgrade text is hidden. Grade 1 shows the static badge, and
            // every other grade plays the animated GiftView resource. Non-VIP users see the
            // upgrade text instead. INVISIBLE is used here, not GONE, so the badge area keeps its
            // space.
            if (userBean.isVip() == 1) {
                mVipText.setVisibility(View.INVISIBLE);
                if (userBean.getVipGrade() == 1) {
                    mVipNormal.setImageDrawable(getActivity().getDrawable(R.drawable.vip));
                    mVipNormal.setVisibility(View.VISIBLE);
                    mVipTip.setVisibility(View.INVISIBLE);
                } else {
                    mVipTip.setMovieResource(R.raw.zuanshi);
                    mVipNormal.setVisibility(View.INVISIBLE);
                    mVipTip.setVisibility(View.VISIBLE);
                }
            } else {
                mVipTip.setVisibility(View.INVISIBLE);
                mVipNormal.setVisibility(View.INVISIBLE);
                mVipText.setVisibility(View.VISIBLE);

            }


        }
    }

    /**
     * 跳转到订单列表
     *
     * @param index
     */
    private void toOrderActivity(int index) {
        if (DataUtils.getInstance().getUserInfo() == null || DataUtils.getInstance().getUserInfo().getID() == 0) {
            ActivityUtils.toActivity(getActivity(), LoginActivity.class);
        } else {
            ActivityUtils.buildUtils(getActivity(), OrderListActivity.class).setInt("index", index).navigation();
        }

    }


    /**
     * The data object must be cast to the bean type that matches the tag, because each request tag
     * returns its own bean. The order-count tag is compared with equals, while the other three are
     * compared by reference.
     */
    @Override
    public void onSuccess(Object data, String tag, String msg) {
        if (tag == GET_USER_INFO_TAG) {
            onGetUserInfo((UserBean) data);
        } else if (tag == GET_SHARE_IMAGE_TAG) {
            // bean is final so the inner listener can use it. The share type the user picks is not
            // used, and the QR code image from the response is shared either way.
            final GetShareImageBean bean = (GetShareImageBean) data;
            WeChatManager.getInstance(getActivity()).setListener(new WeChatManager.onSelectWayListener() {

                @Override
                public void onSelectWay(int type) {
                    WeChatManager.getInstance(getActivity()).shareImage(bean.getQrCode());
                }
            }).showShareWay();

        } else if (tag == GET_UNREAD_MSG_TAG) {
            onGetUnRead((UnReadMsgBean) data);
        }else if(tag.equals(GET_ORDER_STATES_COUNT_TAG)){
            onGetOrderCount((OrderStatesCountBean ) data);
        }
    }

    /**
     * Any failed request, whatever its tag, only shows a toast with the error message. The views
     * keep what they already show.
     */
    @Override
    public void onFail(ApiException e, String tag, String msg) {
        showShortToast(e.getMessage());
    }

    /**
     * Each order label is built as its text, then an opening bracket, then the count in
     * price_color, then a closing bracket. For example an unpaid count of 2 shows the
     * pending-payment text followed by "(2)", with the 2 colored.
     */
    private void onGetOrderCount(OrderStatesCountBean bean){
        SpanUtils.create()
                .addSection("待付款(")
                .addForeColorSection(bean.getUnPay()+"",getActivity().getResources().getColor(R.color.price_color))
                .addSection(")")
                .showIn(mDaiFuKuanTx);

        SpanUtils.create()
                .addSection("待发货(")
                .addForeColorSection(bean.getUnSend()+"",getActivity().getResources().getColor(R.color.price_color))
                .addSection(")")
                .showIn(mDaiFaHuoTx);

        SpanUtils.create()
                .addSection("待收货(")
                .addForeColorSection(bean.getUnRec()+"",getActivity().getResources().getColor(R.color.price_color))
                .addSection(")")
                .showIn(mDaiShouHuoTx);

    }

    /**
     * The cache must be saved before initUserInfo runs, because initUserInfo reads the user back
     * from DataUtils and not from this bean.
     */
    private void onGetUserInfo(UserBean bean) {
        DataUtils.getInstance().saveUserInfo(bean);
        initUserInfo();
    }

    private void getUnReadMsg() {
        HttpCall.newInstance(this, GET_UNREAD_MSG_TAG).getUnReadMsg();
    }

    /**
     * The unread dot shows for a count above 0 and is hidden for 0 or less.
     */
    private void onGetUnRead(UnReadMsgBean bean) {
        if (bean.count() > 0) {
            mMsgTip.setVisibility(View.VISIBLE);
        } else {
            mMsgTip.setVisibility(View.GONE);
        }
    }


    /**
     * Returns true only when both the camera and storage permissions are already granted.
     * Otherwise it starts an asynchronous request with code 1 and returns false at once, before
     * the user has answered.
     */
    private boolean getPermission() {

        if (EasyPermissions.hasPermissions(getActivity(), permissions)) {
            return true;
        }

        EasyPermissions.requestPermissions(this, "需要获取您的相册、照相使用权限",
                1, permissions);
        return false;

    }

    /**
     * This is an instance field, so it is set when the fragment is built, before getPermission can
     * ever be called, even though it is declared below that method.
     */
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Passes the system result to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Nothing is done on a grant, so the pending save is not repeated.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    /**
     * Each denial shows a toast. If any permission was denied permanently, the system will not ask
     * again, so the app settings dialog is offered instead.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Toast.makeText(getActivity(), "请同意相关权限，否则功能无法使用", Toast.LENGTH_SHORT).show();
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * For message 1, centers the reward and energy values under their titles by shifting each one
     * half the width difference. For example a 120px title over an 80px value shifts the value
     * 20px to the right. The division is integer division, so an odd difference loses half a
     * pixel.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mEurn.setTranslationX((mEurnTitle.getWidth() - mEurn.getWidth()) / 2);
                mEnergy.setTranslationX((mEnergyTitle.getWidth() - mEnergy.getWidth()) / 2);
            }
        }
    };

    @Override
    public boolean isLazyFragment() {
        return false;
    }


}
