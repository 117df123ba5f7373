/*
 * Shows a paid order and lets the user either trade it for vouchers (exchange) or gift it to
 * someone else. Requests run in a fixed order: the deposit config is fetched first, and only its
 * success handler asks for the order details, which setInfo then renders. Tapping exchange sends
 * an exchange request. The order that comes back is paid by WeChat (sign parameters, then
 * PayUtils) or by PD (balance check, password bottom sheet, paidianPay). Every network reply comes
 * back to onSuccess or onFail and is routed by the tag the HttpCall was created with. A successful
 * payment posts a CouponEvent and closes the screen.
 */
package com.jalsatec.app.order.ui;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.Utils.AppUtils;
import com.calnovik.baselib.Utils.DensityUtils;
import com.calnovik.baselib.Utils.DoubleMath;
import com.calnovik.baselib.Utils.SpanUtils;
import com.calnovik.baselib.events.RxBus;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.pay.PayListener;
import com.calnovik.baselib.pay.PayUtils;
import com.calnovik.baselib.pay.wxpay.WxPayConfig;
import com.calnovik.baselib.view.MyListView;
import com.calnovik.baselib.view.PayPasswordEditText;
import com.calnovik.baselib.view.PayPasswordView;
import com.calnovik.baselib.view.TopBarView;
import com.jalsatec.app.R;
import com.jalsatec.app.busevent.CouponEvent;
import com.jalsatec.app.http.bean.EnsureConfigBean;
import com.jalsatec.app.http.bean.OrderBean;
import com.jalsatec.app.http.bean.OrderMerchantBean;
import com.jalsatec.app.http.bean.OrderNewBean;
import com.jalsatec.app.http.bean.WxPayConfigBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.order.adapter.OrderPayedAdapter;
import com.jalsatec.app.order.callback.OrderCallback;
import com.jalsatec.app.user.ui.ChargeActivity;
import com.jalsatec.app.user.ui.ChargeVipForOtherActivity;
import com.jalsatec.app.user.ui.UpdatePayPassActivity;
import com.jalsatec.app.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

public class OrderExchangeActivity extends BaseActivity implements HttpCallBase.HttpCallResponse, PayPasswordView.PasswordInputListener, PayListener, OrderCallback {
    private MyListView mShopList;
    private TopBarView mTopView;
    private TextView mPrice;
    private TextView mOrderNumber;
    private TextView mExchange;
    private TextView mPresent;
    private BottomSheetDialog mContainer;
    private PayPasswordEditText mPaypassEdit;

    /**
     * Order loaded from orderDetails. It is null until that reply arrives and is reset to null
     * after a WeChat payment succeeds, so both buttons return early on null.
     */
    private OrderNewBean mData;
    /**
     * Order returned by the exchange request. Both payment routes read its number and price, so
     * they are reachable only after the EXCHANGE_TAG reply.
     */
    private OrderBean mExchangeOrder;

    private TextView mExchangeTip;
    private TextView mTopTip;
    private EnsureConfigBean mConfig;

    /**
     * Stays 0 in this class and is passed as-is to the WeChat pay config request.
     */
    private int mAddressID = 0;
    /**
     * Request tags: each HttpCall is created with one of these, and onSuccess uses it to pick
     * which response type to cast to.
     */
    private String ORDER_DETAILS_TAG = "ORDER_DETAILS_TAG";
    private String PAIDIAN_PAY_TAG = "PAIDIAN_PAY_TAG";
    private String GET_WX_PAY_CONFIG = "GET_WX_PAY_CONFIG";
    private String EXCHANGE_TAG = "EXCHANGE_TAG";
    private String GET_ENSURE_CONFIG_TAG = "GET_ENSURE_CONFIG_TAG";

    private int mOrderID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);

    }



    @Override
    public void onDestroy() {
        // Removes the CouponEvent subscription that setListener registered for this activity.
        RxBus.getIntance().unSubscribe(this);
        super.onDestroy();

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.order_exchange_layout);
        //绑定
        mTopView = (TopBarView) getViewById(R.id.top_view);
        mPrice = (TextView) getViewById(R.id.price);
        mOrderNumber = (TextView) getViewById(R.id.order_number);
        mShopList = (MyListView) getViewById(R.id.merchant_list);
        mExchange = (TextView) getViewById(R.id.exchange);
        mPresent = (TextView) getViewById(R.id.present);
        mExchangeTip = (TextView) getViewById(R.id.exchange_tip);
        mTopTip = (TextView) getViewById(R.id.tip);
        //赋值
        mOrderID = getIntent().getIntExtra("order", 0);
        setListener();

        // Only the config is requested here. Order details follow from the config branch of
        // onSuccess, so mConfig is already set when setInfo builds the exchange tip.
        getEnsureConfig();


    }

    private void setInfo() {
        //赋值
        mOrderNumber.setText("订单编号" + mData.getPrePayOrder());
        // The adapter's third argument is 0 when the order's pay state is 1, otherwise 1. This
        // activity is also passed as its OrderCallback.
        OrderPayedAdapter adapter = new OrderPayedAdapter(mData.getPayedOrder(), this, mData.getPayStates() == 1 ? 0 : 1, this);
        mShopList.setAdapter(adapter);
        mShopList.setDivider(null);

        // Each merchant entry with shop type 2 writes the same tip view, so with several such
        // entries the last one's text remains. Without a config no tip is written. The returned
        // amount is bargain money times the refund ratio, e.g. 100 × 0.3 = 30.0 PD, shown in the
        // price colour.
        for (OrderMerchantBean bean : mData.getPayedOrder()) {
            if (bean.getShopType() == 2 && mConfig != null) {
                int bigSize = DensityUtils.sp2px(this, 20);
                int smallSize = DensityUtils.sp2px(this, 14);
                String priceCoupon = "" + (Double.valueOf(bean.getBargainMoney()) + Double.valueOf(bean.getOrderPrice()));
                SpanUtils.create().addAbsSizeSection("可换购", smallSize).addAbsSizeSection(bean.getOrderPrice(), bigSize)
                        .addAbsSizeSection("代金券", smallSize)
                        .setForeColor(bean.getOrderPrice(), getResources().getColor(R.color.price_color))
                        .addAbsSizeSection(",并返还", smallSize)
                        .addAbsSizeSection("" + DoubleMath.mul(Double.valueOf(bean.getBargainMoney()), Double.valueOf(mConfig.getExchangeRefund())), bigSize).addAbsSizeSection("PD", smallSize)
                        .setForeColor("" + DoubleMath.mul(Double.valueOf(bean.getBargainMoney()), Double.valueOf(mConfig.getExchangeRefund())), getResources().getColor(R.color.price_color))
                        .showIn(mExchangeTip);
            }
        }


    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }


    @Override
    protected void setListener() {
        mTopView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if (action == 2) {
                    finish();
                }

            }
        });

        mExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//代金券支付
                if (mData == null) {
                    return;
                }
                // The exchange request goes out with an empty second argument. The pay-method
                // dialog opens only when it succeeds.
                HttpCall.newInstance(OrderExchangeActivity.this, EXCHANGE_TAG).exchangeOrder(mData.getID(), "");

            }
        });

        mPresent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//赠送

                if (mData == null) {
                    return;
                }
                // The voucher value handed on is bargain money plus order price of the last
                // shop-type-2 entry, e.g. 50 + 20 gives "70.0". It stays "0" when no such entry
                // exists.
                String coupon="0";
                for (OrderMerchantBean bean : mData.getPayedOrder()) {
                    if (bean.getShopType() == 2) {
                        coupon = "" + (Double.valueOf(bean.getBargainMoney()) + Double.valueOf(bean.getOrderPrice()));
                    }
                }
                // The gift screen gets type 4 plus the order id, voucher value, pre-pay order
                // number and order price as extras.
                ActivityUtils.buildUtils(OrderExchangeActivity.this, ChargeVipForOtherActivity.class).setInt("type", 4)
                        .setInt("order_id",mData.getID()).setString("coupon",coupon).setString("order",mData.getPrePayOrder()).setString("price",mData.getOrderPrice())
                        .navigation();

            }
        });

        // An exchange paid for another user in ChargeVipForOtherActivity closes this screen too,
        // as its own payment does.
        RxBus.getIntance().registerRxBus(this, CouponEvent.class, new Consumer<CouponEvent>() {
            @Override
            public void accept(CouponEvent couponEvent) throws Exception {
                if (couponEvent.getType() == CouponEvent.EXCHANGE_COUPON_SUCC) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onSuccess(Object response, String method, String path) {
        hidLoadDiaLog();
        if (method == ORDER_DETAILS_TAG) {
            onGetOrderDetails((OrderNewBean) response);
        } else if (method == PAIDIAN_PAY_TAG) {
            // PD payment counts as done once the server accepts it. Success is broadcast before
            // closing, so other CouponEvent listeners can react; this screen's own subscription
            // also finishes on that event.
            showShortToast("支付成功");
            postExchangeSuccess();
            finish();
        } else if (method == GET_WX_PAY_CONFIG) {
            onGetWxConfig((WxPayConfigBean) response);
        } else if (method == EXCHANGE_TAG) {
            mExchangeOrder = (OrderBean) response;
            showPayView();
        } else if (method.equals(GET_ENSURE_CONFIG_TAG)) {
            mConfig = (EnsureConfigBean) response;
            if (mConfig != null) {
                // Shows the refund ratio as a floored percentage. A ratio of 0.3 becomes 30.0 in
                // the text, because Math.floor returns a double.
                mTopTip.setText("换购代金券后将返还您" + Math.floor(DoubleMath.mul(Double.valueOf(mConfig.getExchangeRefund()), 100)) + "%的保证金,拍点支付或微信支付部分换购为代金券,使用代金券可超低价格购买商城商品,快来吧");
            }
            // Order details are fetched even when the config came back null, so the list still
            // shows, only without the exchange tip.
            getOrderDetails();

        }
    }

    @Override
    public void onFail(ApiException e, String method, String path) {
        // Every failed request only hides the loading dialog and shows the message; nothing is
        // retried here.
        hidLoadDiaLog();
        showShortToast(e.getMessage());
    }


    //获取保证金配置
    private void getEnsureConfig() {
        HttpCall.newInstance(this, GET_ENSURE_CONFIG_TAG).getEnsureConfig();
    }

    private void getOrderDetails() {
        HttpCall.newInstance(this, ORDER_DETAILS_TAG).orderDetails(mOrderID);
    }

    private void onGetOrderDetails(OrderNewBean data) {
        mData = data;
        setInfo();
    }

    private void showPayView() {
        List<String> items = new ArrayList<>();
        items.add("微信支付");
        items.add("PD支付");
        StyledDialog.buildBottomItemDialog(items, "", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                // Position 0 is WeChat pay and any other position is PD pay. PD pay needs the
                // order price covered by the user's PD plus frozen PD, e.g. 80 against 50 + 40
                // passes; otherwise the user is sent to recharge.
                if (position == 0) {
                    getWxPayConfig();
                } else {
                    if (Double.valueOf(mExchangeOrder.getOrderPrice())
                            <= (Double.valueOf(DataUtils.getInstance().getUserInfo().getPaiDian()) + Double.valueOf(DataUtils.getInstance().getUserInfo().getFreezePaiDian()))) {
                        showPDPay();
                    } else {
                        ActivityUtils.toActivity(OrderExchangeActivity.this, ChargeActivity.class);
                    }
                }
            }
        }).show();
    }

    private void getWxPayConfig() {
        // Asks for signing parameters for the exchange order's number; the reply is handled in
        // onGetWxConfig.
        HttpCall.newInstance(this, GET_WX_PAY_CONFIG).wxpayConfig(mExchangeOrder.getOrderNumber(), 2, mAddressID);
    }

    private void onGetWxConfig(WxPayConfigBean config) {
        // This loading dialog is dismissed by whichever of onPaySuccess, onPayCancel or onPayFail
        // the pay library calls back.
        StyledDialog.buildMdLoading();
        WxPayConfig wxconfig = new WxPayConfig();
        wxconfig.appId = config.getAppid();
        wxconfig.noncestr = config.getNoncestr();
        wxconfig.packagex = config.getPackageX();
        wxconfig.partnerid = config.getPartnerid();
        wxconfig.prepayid = config.getPrepayid();
        wxconfig.sign = config.getSign();
        wxconfig.timestamp = config.getTimestamp();
        // Uses the application context from AppUtils rather than this activity.
        wxconfig.context = AppUtils.getContext();
        PayUtils.getInstance().wxPay(wxconfig, this);
    }

    //pd支付
    private void showPDPay() {
        // A user with no pay password is sent to set one first and must pick PD pay again
        // afterwards.
        if (DataUtils.getInstance().getUserInfo().hasSetPayPass() == 0) {
            ActivityUtils.toActivity(OrderExchangeActivity.this, UpdatePayPassActivity.class);
            return;
        }
        // The balance check from the pay-method dialog is repeated here, this time with a toast
        // before sending the user to recharge.
        if (Double.valueOf(mExchangeOrder.getOrderPrice()) > (Double.valueOf(DataUtils.getInstance().getUserInfo().getPaiDian()) + Double.valueOf(DataUtils.getInstance().getUserInfo().getFreezePaiDian()))) {
            showShortToast("拍点不足");
            ActivityUtils.toActivity(OrderExchangeActivity.this, ChargeActivity.class);

            return;
        }
        // The bottom sheet and password field are inflated once and reused. The field is cleared
        // before each showing so an earlier entry does not carry over.
        if (mContainer == null) {
            //新建
            View containerView = LayoutInflater.from(this).inflate(R.layout.order_paidian_pay_layout, null);
            PayPasswordView mContainerView = (PayPasswordView) containerView.findViewById(R.id.password_view);
            mPaypassEdit = (PayPasswordEditText) containerView.findViewById(R.id.pass_edit);
            // This activity is registered as the listener, so a full password reaches onInputFull
            // and a cancel reaches onCancel.
            mContainerView.setEditText(mPaypassEdit, this);

            //bottom sheet
            mContainer = new BottomSheetDialog(this);
            mContainer.setContentView(containerView);
        }
        mPaypassEdit.setText("");
        mContainer.show();
    }

    private void postExchangeSuccess() {
        RxBus.getIntance().post(new CouponEvent(CouponEvent.EXCHANGE_COUPON_SUCC));
    }

    @Override
    public void onPaySuccess() {//微信支付成功回调
        showShortToast("支付成功");
        // Clearing mData makes the exchange and present buttons ignore taps while the screen
        // closes.
        mData = null;
        StyledDialog.dismissLoading();
        postExchangeSuccess();
        finish();
    }

    @Override
    public void onPayCancel() {
        StyledDialog.dismissLoading();
        showShortToast("支付取消");
    }

    @Override
    public void onPayFail() {
        StyledDialog.dismissLoading();
        showShortToast("支付失败");
    }

    @Override
    public void onInputFull(String pass) {//PD支付确认输入密码
        // The sheet is hidden before the request. The password goes out with the exchange order
        // number and a third argument of 0, and the result arrives under PAIDIAN_PAY_TAG.
        mContainer.dismiss();

        HttpCall.newInstance(this, PAIDIAN_PAY_TAG).paidianPay(mExchangeOrder.getOrderNumber(), pass, 0);
        showLoadDiaLog("支付中");

    }

    @Override
    public void onCancel() {
        mContainer.dismiss();
    }

    /**
     * The adapter is given this activity as its OrderCallback, but none of the row actions do
     * anything on this screen.
     */
    @Override
    public void onConfirmClick(int position, String orderNumber) {

    }

    @Override
    public void onCommentClick(int position, int index) {

    }

    @Override
    public void onExchangeClick(int position) {

    }

    @Override
    public void onPayClick(int position) {

    }

    @Override
    public void onSendPromteClick(int position, String orderNumber) {

    }

    @Override
    public void onDeleteClick(int position, String orderNumber) {

    }
}
