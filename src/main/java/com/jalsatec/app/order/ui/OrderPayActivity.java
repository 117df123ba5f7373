/*
 * Shows one unpaid order, lets the user choose its delivery address, counts down to its cancel
 * time, and pays it either by WeChat Pay or from the PaiDian balance behind a pay password. Every
 * onResume fetches the order details, and every HTTP reply returns through onSuccess, which routes
 * it by tag to a handler. The order-details handler stores mData and runs setInfo, which fills the
 * views, settles the address and starts the one-second timer. RxBus address and coupon events are
 * subscribed in setListener and dropped in onDestroy. Both payment paths end in paySuccess.
 */
package com.jalsatec.app.order.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.Utils.AppUtils;
import com.calnovik.baselib.Utils.DateUtils;
import com.calnovik.baselib.Utils.DoubleMath;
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
import com.jalsatec.app.address.ui.AddressListActivity;
import com.jalsatec.app.busevent.AddressEvent;
import com.jalsatec.app.busevent.CouponEvent;
import com.jalsatec.app.http.bean.AddressBean;
import com.jalsatec.app.http.bean.AddressListBean;
import com.jalsatec.app.http.bean.OrderMerchantBean;
import com.jalsatec.app.http.bean.OrderNewBean;
import com.jalsatec.app.http.bean.OrderShopBean;
import com.jalsatec.app.http.bean.WxPayConfigBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.main.ui.LotteryActivity;
import com.jalsatec.app.order.adapter.OrderPayedAdapter;
import com.jalsatec.app.order.callback.OrderCallback;
import com.jalsatec.app.user.ui.ChargeActivity;
import com.jalsatec.app.user.ui.UpdatePayPassActivity;
import com.jalsatec.app.utils.DataUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class OrderPayActivity extends BaseActivity implements HttpCallBase.HttpCallResponse, PayPasswordView.PasswordInputListener, PayListener, OrderCallback {

    private TopBarView mTopView;
    /**
     * Order id read from the "order" intent extra; it is 0 when the extra is absent, and the
     * details, cancel and exchange requests all use it.
     */
    private int mOrderID;
    private TextView mUserName, mUserMobile, mAddress, mPrice, mTime, mOrderNumber;
    private RelativeLayout mTimeLayout;
    private MyListView mShopList;
    private TextView mExchange;//兑换
    private LinearLayout mTopLayout;
    private RelativeLayout mSelectAddress;//选择地址
    private RelativeLayout mAddAddress;//地址列表

    private LinearLayout mPayInfo;
    private TextView mOrderTime,mCOupon,mOrderPrice;


    private TextView mCancel;//取消
    private TextView mPay;//支付

    /**
     * 0 means no address is chosen, and the pay button refuses to go on while it is 0; showAddress
     * sets it for any non-zero id, and both payment requests send it.
     */
    private int mAddressID = 0;
    /**
     * Set by setInfo when any item has shop type 2; paySuccess reads it to pick the lottery prompt
     * over a plain toast.
     */
    private boolean mIsPaiMai = false;

    /**
     * onSuccess compares responFrom with these fields using ==, so a reply is routed only when it
     * carries this same String object, not merely an equal string.
     */
    private String ORDER_DETAILS_TAG = "ORDER_DETAILS_TAG";
    private String CANCEL_ORDER_TAG = "CANCEL_ORDER_TAG";
    private String PAIDIAN_PAY_TAG = "PAIDIAN_PAY_TAG";
    private String GET_ADDRESS_TAG = "GET_ADDRESS_TAG";
    private String GET_WX_PAY_CONFIG = "GET_WX_PAY_CONFIG";
    private String UPDATE_ADDRESS_TAG = "UPDATE_ADDRESS_TAG";


    /**
     * Latest order details; null until the first details reply and again after onPaySuccess, which
     * the timer checks before each tick.
     */
    private OrderNewBean mData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Drops any pending timer tick so the runnable stops touching views, and removes the RxBus
        // consumers registered in setListener.
        mTimerHandler.removeCallbacks(mTimerRun);
        RxBus.getIntance().unSubscribe(this);
        super.onDestroy();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.order_pay_layout);
        mTopView = getViewById(R.id.top_view);
        mUserName = getViewById(R.id.user_name);
        mUserMobile = getViewById(R.id.user_mobile);
        mAddress = getViewById(R.id.address);
        mPrice = getViewById(R.id.price);
        mTime = getViewById(R.id.time);
        mOrderNumber = getViewById(R.id.order_number);
        mTimeLayout = getViewById(R.id.time_layout);
        mShopList = getViewById(R.id.merchant_list);
        mExchange = getViewById(R.id.exchange);
        mTopLayout = getViewById(R.id.top_layout);
        mSelectAddress = getViewById(R.id.select_address);
        mAddAddress = getViewById(R.id.add_address);
        mPayInfo = getViewById(R.id.pay_info);

        mPay = getViewById(R.id.buy);
        mCancel = getViewById(R.id.cancel);
        mTopLayout.setVisibility(View.GONE);


        mPrice = getViewById(R.id.price);
        mOrderTime = getViewById(R.id.order_time);
        mCOupon = getViewById(R.id.coupon);
        mOrderPrice = getViewById(R.id.order_price);


        mOrderID = getIntent().getIntExtra("order", 0);

        setListener();
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Details are refetched on every resume, including the return from the address list or
        // recharge screen, so setInfo re-reads the balance and redraws the order.
        getOrderDetails();
    }

    /**
     * Fills every view from mData; it runs after each details reply, so it must tolerate being
     * called repeatedly.
     */
    private void setInfo() {
        mOrderNumber.setText("订单编号" + mData.getPrePayOrder());
        if (mData.getAddress() != null) {
            // The order's own address is applied only while nothing is chosen yet, so an address
            // picked through an AddressEvent earlier is not overwritten on a later resume.
            if (mAddressID == 0) {
                showAddress(mData.getAddress());
                mAddressID = mData.getAddress().getID();
            }
        } else {
            // With no address on the order, the user's address list is fetched and onGetAddress
            // shows the default entry.
            getAddress();
        }

        // Adapter mode is 0 when payStates is 1 and 1 otherwise; the list is disabled below, so
        // its OrderCallback clicks (all no-ops here) are not expected.
        OrderPayedAdapter adapter = new OrderPayedAdapter(mData.getPayedOrder(), this, mData.getPayStates() == 1 ? 0 : 1, this);
        adapter.setInDetails(true);
        mShopList.setAdapter(adapter);
        mShopList.setDivider(null);
        mShopList.setEnabled(false);
        mShopList.setClickable(false);

        // Only the button label depends on this; a click still opens the payment choice. Example:
        // price 50 against PaiDian 30 plus frozen 10 gives 40, so the label asks to recharge. The
        // strings go through Double.valueOf, so a non-numeric value throws NumberFormatException.
        if (Double.valueOf(mData.getOrderPrice()) > Double.valueOf(DataUtils.getInstance().getUserInfo().getPaiDian()) + Double.valueOf(DataUtils.getInstance().getUserInfo().getFreezePaiDian())) {
            mPay.setText("去充值");
        } else {
            mPay.setText("立即支付");
        }

        //判断是否有拍卖
        boolean isPaiMai = false;
        // Shop type 2 sets isPaiMai and type 1 sets isJiedong; a mixed order sets both.
        boolean isJiedong=false;
        for (int i = 0; i < mData.getPayedOrder().size(); i++) {
            if(mData.getPayedOrder().get(i).getShopType()==2){
                isPaiMai=true;
            }
            if(mData.getPayedOrder().get(i).getShopType()==1){
                isJiedong=true;
            }
        }

        mIsPaiMai = isPaiMai;
        // Remaining time is shown at once, and the timer is removed before it is posted, so
        // repeated setInfo calls from each resume never stack several timers.
        mTime.setText(DateUtils.TimeDiff(mData.getCancelTime(), System.currentTimeMillis()));
        mTime.setVisibility(View.VISIBLE);

        mTimerHandler.removeCallbacks(mTimerRun);
        mTimerHandler.postDelayed(mTimerRun, 1000);
        // Three layouts result: no type 1 or type 2 items shows the price breakdown; type 1
        // without type 2 hides it; any type 2 item hides both the breakdown and the cancel button
        // and shows the top layout.
        if (!isPaiMai) {
            mExchange.setVisibility(View.GONE);
            mTopLayout.setVisibility(View.GONE);
            if(!isJiedong){
                mOrderTime.setText( "下单时间" + DateUtils.TimeToDate(mData.getCreateTime(),  "yyyy-MM-dd HH:mm:ss"));
                if(!isJiedong){
                    //计算价格
                    double coupon = 0, price = 0;
                    for (OrderMerchantBean bean : mData.getPayedOrder()) {
                        for (OrderShopBean shop : bean.getShops()) {
                            coupon = DoubleMath.add(coupon, Double.valueOf(shop.getCouponPayNum()));
                            price = DoubleMath.add(price, Double.valueOf(shop.getPrice()));
                        }
                    }
                    mCOupon.setText("代金券抵扣:" + coupon);
                    mPrice.setText("商品总额¥" + DoubleMath.add(price, coupon));
                }else{
                    mCOupon.setVisibility(View.GONE);
                    mPrice.setVisibility(View.GONE);
                }

                mOrderPrice.setText("实付款¥" + mData.getOrderPrice());
            }else{
                mPayInfo.setVisibility(View.GONE);
            }
        } else {
            mPayInfo.setVisibility(View.GONE);
            mCancel.setVisibility(View.GONE);
            mTopLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setListener() {
        mTopView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // 2: back action
                if (action == 2) {
                    finish();
                }
            }
        });

        // Both address rows open the address list; the chosen address comes back as an
        // AddressEvent, not as an activity result.
        mAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.toActivity(OrderPayActivity.this, AddressListActivity.class);
            }
        });

        mSelectAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.toActivity(OrderPayActivity.this, AddressListActivity.class);
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success onSuccess shows a toast and closes the screen; on failure only the
                // error message is shown.
                HttpCall.newInstance(OrderPayActivity.this, CANCEL_ORDER_TAG).cancelOrder(mOrderID);
            }
        });

        mPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is checked before the payment choice because both payment requests
                // send mAddressID.
                if (mAddressID == 0) {
                    showShortToast("请选择收货地址");
                    return;
                }
                showPayView();

            }
        });

        mExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a successful exchange a CouponEvent EXCHANGE_COUPON_SUCC arrives through
                // the subscription below and closes this screen.
                ActivityUtils.buildUtils(OrderPayActivity.this, OrderExchangeActivity.class).setInt("order", mOrderID).navigation();
            }
        });

        RxBus.getIntance().registerRxBus(this, AddressEvent.class, new Consumer<AddressEvent>() {
            @Override
            public void accept(AddressEvent addressEvent) throws Exception {
                if (addressEvent.getType() == AddressEvent.EVENT_SELECTED) {
                    // showAddress also records the new id in mAddressID, and the update request
                    // reads mData, so mData must already hold the loaded order.
                    showAddress(addressEvent.getData());
                    // The reply to this tag matches no branch in onSuccess, so its success only
                    // hides the loading dialog.
                    HttpCall.newInstance(OrderPayActivity.this, UPDATE_ADDRESS_TAG).updateOrderAddress(mData.getID(), addressEvent.getData().getID());
                } else if (addressEvent.getType() == AddressEvent.EVENT_DELETE) {
                    // A deleted address clears the display and the chosen ID only when it is the
                    // one currently chosen for this order.
                    if (mAddressID == addressEvent.getData().getID()) {
                        showAddress(null);
                        mAddressID = 0;
                    }
                }
            }
        });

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
    public void onSuccess(Object responseObj, String responFrom, String requestTAG) {
        // The loading dialog is hidden for every reply, whether or not its tag matches a branch.
        hidLoadDiaLog();
        if (responFrom == ORDER_DETAILS_TAG) {
            onGetOrderDetails((OrderNewBean) responseObj);
        } else if (responFrom == CANCEL_ORDER_TAG) {
            showShortToast("订单已取消");
            finish();
        } else if (responFrom == PAIDIAN_PAY_TAG) {
            paySuccess();
        } else if (responFrom == GET_ADDRESS_TAG) {
            onGetAddress((AddressListBean) responseObj);
        } else if (responFrom == GET_WX_PAY_CONFIG) {
            onGetWxConfig((WxPayConfigBean) responseObj);
        }
    }

    @Override
    public void onFail(ApiException e, String responFrom, String requestTAG) {
        // A failing request of any tag only shows its message; no state is rolled back or retried.
        hidLoadDiaLog();
        showShortToast(e.getMessage());
    }

    private void getOrderDetails() {
        HttpCall.newInstance(this, ORDER_DETAILS_TAG).orderDetails(mOrderID);
    }

    private void onGetOrderDetails(OrderNewBean data) {
        mData = data;
        setInfo();
    }


    /**
     * Orders with a type 2 item get, after 200 ms, a two-button alert: the first button closes the
     * screen, the second opens LotteryActivity and then closes; other orders get a toast and
     * close.
     */
    private void paySuccess() {
        if (mIsPaiMai) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    StyledDialog.buildIosAlert("支付成功", "您已支付成功,可参与抽大奖", new MyDialogListener() {
                        @Override
                        public void onFirst() {
                            finish();
                        }

                        @Override
                        public void onSecond() {
                            ActivityUtils.toActivity(OrderPayActivity.this, LotteryActivity.class);
                            finish();
                        }

                    }).setBtnText("取消", "立即抽奖").setBtnColor(R.color.text_gray, R.color.text_black, R.color.text_black).show();
                }
            }, 200);
        } else {
            showShortToast("支付成功");
            finish();
        }
    }


    private BottomSheetDialog mContainer;
    private PayPasswordEditText mPaypassEdit;

    /**
     * Item 0 is WeChat Pay and any other item is PD; the PD branch shows the password sheet only
     * when the balance covers the price, which includes the case where they are equal, and
     * otherwise opens recharge.
     */
    private void showPayView() {
        List<String> list = new ArrayList<>();
        list.add("微信支付");
        list.add("PD支付");
        StyledDialog.buildBottomItemDialog(list, "", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                if (position == 0) {
                    getWxPayConfig();
                } else {
                    if (Double.valueOf(mData.getOrderPrice()) <= Double.valueOf(DataUtils.getInstance().getUserInfo().getPaiDian()) + Double.valueOf(DataUtils.getInstance().getUserInfo().getFreezePaiDian())) {
                        showPDPay();
                    } else {
                        ActivityUtils.toActivity(OrderPayActivity.this, ChargeActivity.class);
                    }
                }
            }
        }).show();

    }




    private void getWxPayConfig() {
        // Sends the pre-pay order number, the constant 2 and the chosen address id; the reply
        // arrives as GET_WX_PAY_CONFIG and goes to onGetWxConfig.
        HttpCall.newInstance(this, GET_WX_PAY_CONFIG).wxpayConfig(mData.getPrePayOrder(), 2,mAddressID);
    }

    /**
     * Copies the server's signed fields into WxPayConfig and hands it to PayUtils with this
     * activity as PayListener; onPaySuccess, onPayCancel and onPayFail each dismiss the loading
     * dialog.
     */
    private void onGetWxConfig(WxPayConfigBean bean) {
        StyledDialog.buildMdLoading();
        WxPayConfig wxPayConfig = new WxPayConfig();
        wxPayConfig.appId = bean.getAppid();
        wxPayConfig.noncestr = bean.getNoncestr();
        wxPayConfig.packagex = bean.getPackageX();
        wxPayConfig.partnerid = bean.getPartnerid();
        wxPayConfig.prepayid = bean.getPrepayid();
        wxPayConfig.sign = bean.getSign();
        wxPayConfig.timestamp = bean.getTimestamp();
        wxPayConfig.context = AppUtils.getContext();
        PayUtils.getInstance().wxPay(wxPayConfig, this);
    }

    private void showPDPay() {
        // A value of 0 means no pay password is set, so the user is sent to set one before PD
        // payment can go on.
        if (DataUtils.getInstance().getUserInfo().hasSetPayPass() == 0) {
            ActivityUtils.toActivity(OrderPayActivity.this, UpdatePayPassActivity.class);
            return;
        }

        // The balance is checked again here as a guard for any caller, using the same price
        // against PaiDian plus frozen PaiDian rule as setInfo.
        if (Double.valueOf(mData.getOrderPrice()) > Double.valueOf(DataUtils.getInstance().getUserInfo().getPaiDian()) + Double.valueOf(DataUtils.getInstance().getUserInfo().getFreezePaiDian())) {
            showShortToast("拍点不足");
            ActivityUtils.toActivity(OrderPayActivity.this, ChargeActivity.class);
            return;
        }

        // The sheet is inflated once and reused; clearing the field before each show keeps an
        // earlier partial entry from being submitted.
        if (mContainer == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.order_paidian_pay_layout, null);
            PayPasswordView paypass = (PayPasswordView) view.findViewById(R.id.password_view);
            mPaypassEdit = (PayPasswordEditText) view.findViewById(R.id.pass_edit);
            paypass.setEditText(mPaypassEdit, this);
            mContainer = new BottomSheetDialog(this);
            mContainer.setContentView(view);
        }

        mPaypassEdit.setText("");
        mContainer.show();
    }

    @Override
    public void onPaySuccess() {
        // Clearing mData makes the timer stop on its next tick; mIsPaiMai keeps its value, so
        // paySuccess still picks the right prompt.
        mData = null;
        StyledDialog.dismissLoading();
        paySuccess();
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
    public void onInputFull(String password) {
        // Runs once the password field is full: the sheet closes and the PD payment request is
        // sent; its reply under PAIDIAN_PAY_TAG leads to paySuccess, and onSuccess or onFail hides
        // the loading dialog.
        mContainer.dismiss();
        HttpCall.newInstance(this, PAIDIAN_PAY_TAG).paidianPay(mData.getPrePayOrder(), password,mAddressID);
        showLoadDiaLog("支付中");
    }

    @Override
    public void onCancel() {
        mContainer.dismiss();
    }


    private void getAddress() {
        HttpCall.newInstance(this, GET_ADDRESS_TAG).addressList();
    }

    /**
     * The loop keeps the last entry seen and stops at the first default. Example: [A, B default,
     * C] gives B, [A, C] gives C, and an empty list gives null, which shows the add-address row.
     */
    private void onGetAddress(AddressListBean bean) {
        AddressBean address = null;
        for (AddressBean addressBean : bean.getList()) {
            address = addressBean;
            if (addressBean.isDefault() == 1) {
                break;
            }
        }
        showAddress(address);
    }

    private void showAddress(AddressBean address) {
        // Null or id 0 shows the add-address row; mAddressID is left unchanged in that case, so
        // callers that need it cleared reset it themselves.
        if (address == null || address.getID() == 0) {
            mAddAddress.setVisibility(View.VISIBLE);
            mSelectAddress.setVisibility(View.GONE);
        } else {
            mAddAddress.setVisibility(View.GONE);
            mSelectAddress.setVisibility(View.VISIBLE);
            mUserName.setText(address.getUserName());
            mUserMobile.setText(address.getMobile());
            mAddress.setText(address.getRegionName());
            mAddressID = address.getID();
        }


    }


    /**
     * Ticks once a second while the cancel time lies ahead; once it has passed, it shows zero,
     * disables the pay button and stops rescheduling itself.
     */
    private Runnable mTimerRun = new Runnable() {
        @Override
        public void run() {
            // order data is cleared after a successful payment
            if (mData == null) {
                return;
            }
            if (System.currentTimeMillis() > mData.getCancelTime()) {
                mTime.setText("00:00:00");
                mPay.setEnabled(false);
            } else {
                mTime.setText(DateUtils.TimeDiff(mData.getCancelTime(), System.currentTimeMillis()));
                mTimerHandler.postDelayed(mTimerRun, 1000);
            }
        }
    };

    /**
     * Created with the activity on the main thread, so its ticks run on the main looper and may
     * update views directly.
     */
    private Handler mTimerHandler = new Handler();

    /**
     * The OrderCallback methods do nothing here, since the order list is shown disabled.
     */
    @Override
    public void onDeleteClick(int position, String orderNumber) {

    }

    @Override
    public void onCommentClick(int position, int commentIndex) {

    }

    @Override
    public void onPayClick(int position) {

    }

    @Override
    public void onExchangeClick(int position) {

    }

    @Override
    public void onConfirmClick(int position, String orderNumber) {

    }

    @Override
    public void onSendPromteClick(int position, String orderNumber) {

    }
}
