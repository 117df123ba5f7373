/*
 * Lets the signed-in user pay for a VIP plan, PD, energy or a coupon exchange on behalf of another
 * account found by its mobile number. The intent's "type" extra picks the mode, and initView fills
 * the item summary from the other intent extras. A lookup, started by the search button or by
 * closing the keyboard, loads the target account into mUserData, and the charge button needs it.
 * The charge request returns an order held in mOrderData, which then drives either the
 * payment-type sheet or, for exchanges, a choice of WeChat or PD with a password sheet. Every
 * server reply comes back through onSuccess or onFail and is routed by its request tag.
 */
package com.jalsatec.app.user.ui;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.Utils.AppUtils;
import com.calnovik.baselib.events.RxBus;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.image.GlideManager;
import com.calnovik.baselib.pay.PayListener;
import com.calnovik.baselib.pay.PayUtils;
import com.calnovik.baselib.pay.wxpay.WxPayConfig;
import com.calnovik.baselib.view.PayPasswordEditText;
import com.calnovik.baselib.view.PayPasswordView;
import com.calnovik.baselib.view.RoundImageView;
import com.calnovik.baselib.view.TopBarView;
import com.jalsatec.app.R;
import com.jalsatec.app.busevent.ChargeEvent;
import com.jalsatec.app.busevent.CouponEvent;
import com.jalsatec.app.http.bean.ChargeShopBean;
import com.jalsatec.app.http.bean.EnergyConfigBean;
import com.jalsatec.app.http.bean.OrderBean;
import com.jalsatec.app.http.bean.UserBean;
import com.jalsatec.app.http.bean.VipConfigBean;
import com.jalsatec.app.http.bean.WxPayConfigBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.paiba.view.SoftKeyboardWatchLayout;
import com.jalsatec.app.utils.DataUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the callback for its own HTTP requests, for the PD password view and for WeChat pay
 * results, so each result returns into one of the overridden methods below.
 */
public class ChargeVipForOtherActivity extends BaseActivity implements HttpCallBase.HttpCallResponse, PayPasswordView.PasswordInputListener, PayListener {

    private TopBarView mTopView;

    private RoundImageView mAvatar;
    private TextView mName;
    private TextView mVipName;
    private TextView mPrice;
    private TextView mPaiDian;
    private TextView mDesc;
    private EditText mMobile;
    private TextView mSearch;
    private TextView mCharge;

    /**
     * Index into mVipData, read from the intent only for type 1; it defaults to 0.
     */
    private int mSelect = 0;//哪一个vip
    /**
     * Read once from the intent. Any other value leaves the summary blank, and the charge button
     * then does nothing once the target check passes.
     */
    private int mChargeType = 0;//1 为vip，2 为PD，3 为能量，4 为兑换代金券

    /**
     * First decoded from the intent for type 1, then refilled from the server list in
     * onGetVipConfig; the VIP label lookup and the VIP charge both read it.
     */
    private List<VipConfigBean> mVipData;
    /**
     * Target account from the last successful lookup. It is null until then, and the charge button
     * refuses to go on while it is null or its ID is 0.
     */
    private UserBean mUserData;
    /**
     * Sent as is to exchangeOrder; it is 0 when the intent has no "order_id".
     */
    private int mExchangeOrderID = 0;

    private ChargeShopBean mChargeData;
    private EnergyConfigBean mEnergyData;
    /**
     * Order made by the charge or exchange request. The WeChat and PD payment calls read its order
     * number, and onPaySuccess clears it.
     */
    private OrderBean mOrderData;
    /**
     * Built on the first PD payment and reused for later ones.
     */
    private BottomSheetDialog mContainer;
    private PayPasswordEditText mPaypassEdit;

    /**
     * Each request is created with one of these tags and its reply carries it back, which is how
     * onSuccess tells the replies apart.
     */
    private String GET_USER_INFO_TAG = "GET_USER_INFO_TAG";
    private String CHARGET_VIP_TAG = "CHARGET_VIP_TAG";
    private String GET_WX_PAY_CONFIG = "GET_WX_PAY_CONFIG";
    private String GET_VIP_CONFIG_TAG = "GET_VIP_CONFIG_TAG";
    private String EXCHANGE_ORDER_TAG = "EXCHANGE_ORDER_TAG";
    private String PAIDIAN_PAY_TAG = "PAIDIAN_PAY_TAG";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }



    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.charge_vip_for_other_layout);
        mTopView = getViewById(R.id.top_view);
        mAvatar = getViewById(R.id.avatar);
        mName = getViewById(R.id.name);
        mVipName = getViewById(R.id.vip_name);
        mPrice = getViewById(R.id.price);
        mPaiDian = getViewById(R.id.paidian);
        mDesc = getViewById(R.id.desc);
        mMobile = getViewById(R.id.mobile);
        mSearch = getViewById(R.id.search);
        mCharge = getViewById(R.id.charge);

        // Chosen modes are 1 VIP, 2 PD, 3 energy, 4 coupon exchange; the default 0 matches none of
        // them.
        mChargeType = getIntent().getIntExtra("type", 0);

        // Placeholder avatar and a prompt to search first, shown until a lookup succeeds.
        mAvatar.setImageDrawable(getResources().getDrawable(R.drawable.avatar_holder));
        mName.setText("请先查询用户");

        if (mChargeType == 1){
            mSelect = getIntent().getIntExtra("select",0);
            String vipStr = getIntent().getStringExtra("vip");
            // Gson returns null for a missing "vip" extra, hence the empty-list fallback just
            // below.
            mVipData = new Gson().fromJson(vipStr,
                    new TypeToken<List<VipConfigBean>>(){}.getType());
            if (mVipData == null){
                mVipData = new ArrayList<>();
            }
            // Guards the index: for example select 2 with a two-item list skips the summary and
            // leaves those fields empty.
            if (mVipData != null && mVipData.size() > mSelect) {
                mVipName.setText(mVipData.get(mSelect).getName());
                mPrice.setText("¥" + mVipData.get(mSelect).getPrice());
                // The bonus line appears only when the plan grants a positive PD amount.
                if (mVipData.get(mSelect).getPaiDian() > 0){
                    mPaiDian.setText("赠" + mVipData.get(mSelect).getPaiDian() + "固定资产");
                }
                mDesc.setText(mVipData.get(mSelect).getDesc());
            }

            mCharge.setBackground(getResources().getDrawable(R.drawable.charge_bg_shape));
            mCharge.setText("立即开通");


        }else if (mChargeType == 2 || mChargeType == 3){
            Gson gson = new Gson();
            String chargeStr = getIntent().getStringExtra("charge");
            if (mChargeType == 2){
                mChargeData = gson.fromJson(chargeStr,ChargeShopBean.class);
                mVipName.setText(mChargeData.getPaiDian() + "PD");
                mPrice.setText("¥" + mChargeData.getPrice());
            }else if (mChargeType == 3){
                mEnergyData = gson.fromJson(chargeStr,EnergyConfigBean.class);
                mVipName.setText(mEnergyData.getEnergy() + "能量");
                mPrice.setText("¥" + mEnergyData.getPrice());
            }

            mCharge.setBackground(getResources().getDrawable(R.drawable.charge_bg_shape));
            mCharge.setText("立即充值");
        }else if (mChargeType == 4){
            String order = getIntent().getStringExtra("order");
            String price = getIntent().getStringExtra("price");
            String coupon = getIntent().getStringExtra("coupon");
            // Only the id is kept for the request; the coupon and price strings are used just for
            // display.
            mExchangeOrderID = getIntent().getIntExtra("order_id",0);
            mVipName.setText("兑换代金券" + coupon);
            mPaiDian.setText("¥" + price);

            mCharge.setBackground(getResources().getDrawable(R.drawable.charge_bg_shape));
            mCharge.setText("立即兑换");
            mTopView.getCenterTextView().setText("兑换代金券");
        }

        // Requested for every type, because onGetUserInfo labels the target's VIP grade from this
        // list; for type 1 the reply also replaces the intent list that the charge button reads.
        getVipConfig();

        setListener();
    }

    private void getVipConfig(){
        HttpCall.newInstance(this,GET_VIP_CONFIG_TAG)
                .getVipConfig();

    }
    /**
     * Refills the list in place, so code reading mVipData sees the server entries at the same
     * indices.
     */
    private void onGetVipConfig(List<VipConfigBean> data){
        if (mVipData == null){
            mVipData = new ArrayList<>();
        }
        mVipData.clear();
        mVipData.addAll(data);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        mTopView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Action 2 on the title bar closes the screen.
                if (action == 2){
                    finish();
                }
            }
        });

        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mMobile.getEditableText().toString().trim();
                if (mobile.isEmpty()){
                    showShortToast("手机号不能为空");
                    return;
                }

                // Compares with the cached signed-in user's mobile, so paying for one's own
                // account is refused here.
                if (mobile.equals(DataUtils.getInstance().getUserInfo().getMobile())){
                    showShortToast("不能为自己的账号代充");
                    return;
                }
                HttpCall.newInstance(ChargeVipForOtherActivity.this,GET_USER_INFO_TAG)
                        .getOtherUserInfo(mobile);
            }
        });

        ((SoftKeyboardWatchLayout)findViewById(R.id.root_layout))
                .addResizeListener(new SoftKeyboardWatchLayout.OnResizeListener() {
                    @Override
                    public void OnSoftPop(int keyBoardHeight) {

                    }

                    @Override
                    public void OnSoftClose() {
                        String mobile = mMobile.getEditableText().toString().trim();
                        if (mobile.isEmpty()){
                            return;
                        }
                        HttpCall.newInstance(ChargeVipForOtherActivity.this,GET_USER_INFO_TAG)
                                .getOtherUserInfo(mobile);
                    }
                });

        mCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reply with ID 0 counts as no such user.
                if (mUserData == null || mUserData.getID() == 0){

                    showShortToast("用户无效");
                    return;
                }

                // Types 1 to 3 all create a virtual-goods order for the target's mobile, passing
                // the item ID and a code (3 for VIP, 2 for PD, 4 for energy); the reply reaches
                // showPayView through CHARGET_VIP_TAG.
                if (mChargeType == 1){
                    HttpCall.newInstance(ChargeVipForOtherActivity.this,CHARGET_VIP_TAG)
                            .buyVirtual(mVipData.get(mSelect).getID(),3,mUserData.getMobile());
                }else if (mChargeType == 2){
                    HttpCall.newInstance(ChargeVipForOtherActivity.this,CHARGET_VIP_TAG)
                            .buyVirtual(mChargeData.getID(),2,mUserData.getMobile());
                }else if (mChargeType == 3){
                    HttpCall.newInstance(ChargeVipForOtherActivity.this,CHARGET_VIP_TAG)
                            .buyVirtual(mEnergyData.getID(),4,mUserData.getMobile());
                }else if (mChargeType == 4){
                    // The exchange reply comes back under EXCHANGE_ORDER_TAG and leads to
                    // showMutiPayView instead.
                    HttpCall.newInstance(ChargeVipForOtherActivity.this,EXCHANGE_ORDER_TAG)
                            .exchangeOrder(mExchangeOrderID,mUserData.getMobile());
                }

            }
        });

    }

    @Override
    public void onSuccess(Object obj, String tag, String msg) {
        // The loading dialog is hidden for every reply, whichever request it answers.
        hidLoadDiaLog();
        if (tag == GET_USER_INFO_TAG){
            onGetUserInfo((UserBean) obj);
        }else if (tag == CHARGET_VIP_TAG){
            onGetChargeOrder((OrderBean) obj);
        }else if (tag == GET_WX_PAY_CONFIG){
            onGetWxConfig((WxPayConfigBean) obj);
        }else if (tag == GET_VIP_CONFIG_TAG){
            onGetVipConfig((List<VipConfigBean>) obj);
        }else if (tag.equals(EXCHANGE_ORDER_TAG)){
            // Exchanges keep the order directly and offer WeChat or PD, whereas charges go through
            // onGetChargeOrder and showPayView.
            mOrderData = (OrderBean) obj;
            showMutiPayView();
        }else if (tag.equals(PAIDIAN_PAY_TAG)){
            // A finished PD payment tells coupon screens only for exchanges; in every mode the
            // screen then closes.
            if (mChargeType == 4){
                RxBus.getIntance().post(new CouponEvent(CouponEvent.EXCHANGE_COUPON_SUCC));
            }
            finish();
        }
    }

    @Override
    public void onFail(ApiException error, String tag, String msg) {
        hidLoadDiaLog();
        // A failure only shows the server's message; the screen, the target and any order stay as
        // they were.
        showShortToast(error.getMessage());
    }

    /**
     * Replaces any earlier target, so a second lookup changes who gets charged.
     */
    private void onGetUserInfo(UserBean userBean){
        mUserData = userBean;

        GlideManager.getInstance().setCommonPhoto(mAvatar,R.drawable.avatar_holder,
                this,userBean.getAvatar(),true);
        mName.setText(userBean.getNickName());

        // For VIP users the label comes from the first config entry with the same grade; with no
        // match only the nickname shows.
        if (userBean.isVip() != 0){
            for (VipConfigBean vipConfigBean:mVipData){
                if (vipConfigBean.getVipGrade() == userBean.getVipGrade()){
                    mName.setText(userBean.getNickName() + "(" + vipConfigBean.getName() + ")");
                    break;
                }
            }
        }
    }

    private void onGetChargeOrder(OrderBean orderBean){
        mOrderData = orderBean;
        showPayView();
    }


    /**
     * Offered for coupon exchanges: option 0 is WeChat, any other option is PD.
     */
    private void showMutiPayView(){

        final List<String> dialoginfo = new ArrayList<>();
        dialoginfo.add("微信支付");
        dialoginfo.add("PD支付");

        StyledDialog.buildBottomItemDialog(dialoginfo, "", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                if (position == 0){
                    getWxPayConfig();
                }else {
                    // Prices and balances are strings parsed as doubles, and frozen PD counts
                    // toward the balance. For example, price "30", PD "20" and frozen "15" give 30
                    // ≤ 35, so the password sheet opens; otherwise the user is sent to
                    // ChargeActivity to top up.
                    if (Double.valueOf(mOrderData.getOrderPrice()) <=
                            Double.valueOf(DataUtils.getInstance().getUserInfo().getPaiDian()) +
                                    Double.valueOf(DataUtils.getInstance().getUserInfo().getFreezePaiDian())) {

                        showPDPay();
                    } else {
                        ActivityUtils.toActivity(ChargeVipForOtherActivity.this,ChargeActivity.class);
                    }
                }
            }
        }).show();
    }
    private void showPDPay(){

        // Without a pay password set, the user is sent to set one first and no sheet appears.
        if (DataUtils.getInstance().getUserInfo().hasSetPayPass() == 0){
            ActivityUtils.toActivity(this,UpdatePayPassActivity.class);
            return;
        }

        // Rechecks the same balance rule as showMutiPayView before asking for the password.
        if (Double.valueOf(mOrderData.getOrderPrice()) >
                Double.valueOf(DataUtils.getInstance().getUserInfo().getPaiDian()) +
                        Double.valueOf(DataUtils.getInstance().getUserInfo().getFreezePaiDian())) {
            //余额不足，跳转充值界面
            showShortToast("拍点不足");
            ActivityUtils.toActivity(this,ChargeActivity.class);
            return;
        }
        //输入密码
        if (mContainer == null){
            View view = LayoutInflater.from(this).inflate(R.layout.order_paidian_pay_layout,null);
            PayPasswordView paypassView = (PayPasswordView) view.findViewById(R.id.password_view);
            mPaypassEdit = (PayPasswordEditText) view.findViewById(R.id.pass_edit);

            paypassView.setEditText(mPaypassEdit,this);
            mContainer = new BottomSheetDialog(this);
            mContainer.setContentView(view);

        }
        // Clears digits left from an earlier attempt, because the sheet and its edit field are
        // reused.
        mPaypassEdit.setText("");
        mContainer.show();

    }

    private void showPayView(){

        // A new view and new listeners are built on each call; each tap starts its payment and
        // then closes the StyledDialog sheet.
        View pay_view = LayoutInflater.from(this).inflate(R.layout.user_charge_pay_type_layout,null);
        ImageView wechat_view = (ImageView) pay_view.findViewById(R.id.wechat);
        ImageView alipay_view = (ImageView) pay_view.findViewById(R.id.alipay);

        wechat_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWxPayConfig();
                StyledDialog.dismiss();
            }
        });

        alipay_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAliPayConfig();
                StyledDialog.dismiss();
            }
        });


        StyledDialog.buildCustomBottomSheet(pay_view)
                .setCancelable(true, true).show();
    }


    private void getAliPayConfig(){

    }

    /**
     * Asks the server to sign a WeChat payment for the current order; the reply returns as
     * GET_WX_PAY_CONFIG into onGetWxConfig.
     */
    private void getWxPayConfig() {
        HttpCall.newInstance(this, GET_WX_PAY_CONFIG).wxpayConfig(mOrderData.getOrderNumber(),
                2, 0);
    }

    private void onGetWxConfig(WxPayConfigBean config) {
        // Copies the signed fields one to one into the pay library's config; the outcome comes
        // back to this activity through the PayListener methods.
        WxPayConfig wxPayConfig = new WxPayConfig();
        wxPayConfig.appId = config.getAppid();
        wxPayConfig.noncestr = config.getNoncestr();
        wxPayConfig.packagex = config.getPackageX();
        wxPayConfig.partnerid = config.getPartnerid();
        wxPayConfig.prepayid = config.getPrepayid();
        wxPayConfig.sign = config.getSign();
        wxPayConfig.timestamp = config.getTimestamp();
        wxPayConfig.context = AppUtils.getContext();

        PayUtils.getInstance().wxPay(wxPayConfig, this);
    }

    @Override
    public void onPaySuccess() {
        // Tells listeners that a charge succeeded, drops the order and closes; cancel and fail
        // below only show a toast and leave the screen as it is.
        showShortToast("支付成功");
        RxBus.getIntance().post(new ChargeEvent(ChargeEvent.CHARGE_PAIDIAN_SUCC));
        mOrderData = null;
        finish();
    }

    @Override
    public void onPayCancel() {
        showShortToast("支付取消");
    }

    @Override
    public void onPayFail() {
        showShortToast("支付失败");
    }

    //密码输入完成，发起PD支付
    @Override
    public void onInputFull(String text) {

        // Closes the password sheet before sending; the loading dialog shown next is hidden in
        // onSuccess or onFail.
        mContainer.dismiss();

        // A successful PD payment finishes the screen (PAIDIAN_PAY_TAG in onSuccess), and for an
        // exchange tells the order's screens. It posts no ChargeEvent, unlike WeChat success.
        HttpCall.newInstance(this, PAIDIAN_PAY_TAG).paidianPay(mOrderData.getOrderNumber(),
                text,0);

        showLoadDiaLog("支付中");
    }

    @Override
    public void onCancel() {

    }

}
