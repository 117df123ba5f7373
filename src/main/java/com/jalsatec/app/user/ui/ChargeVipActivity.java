/*
 * Lets the user pick a VIP package from a grid and either buy it for themselves or hand the list
 * to another screen for buying for someone else. A self purchase creates an order with buyVirtual
 * and then shows a bottom sheet to choose a payment method. Choosing WeChat fetches a pay config
 * for that order and passes it to PayUtils. After a reported success, mHandler polls checkOrder
 * once a second until the state is 8, then reloads the user info and redraws the header.
 * mOrderData is shared by the pay request and every poll, and mDestroyed together with
 * removeCallbacksAndMessages stops polling once the screen is gone.
 */
package com.jalsatec.app.user.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hss01248.dialog.StyledDialog;
import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.Utils.AppUtils;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.pay.PayListener;
import com.calnovik.baselib.pay.PayUtils;
import com.calnovik.baselib.pay.wxpay.WxPayConfig;
import com.calnovik.baselib.view.TopBarView;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.CheckOrderBean;
import com.jalsatec.app.http.bean.OrderBean;
import com.jalsatec.app.http.bean.UserBean;
import com.jalsatec.app.http.bean.VipConfigBean;
import com.jalsatec.app.http.bean.WxPayConfigBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.user.adapter.VipShopAdapter;
import com.jalsatec.app.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class ChargeVipActivity extends BaseActivity implements HttpCallBase.HttpCallResponse, PayListener {

    private TopBarView mTopView;
    private TextView mName, mTotalPD, mHoDongPD, mGuDingPD, mEnergy;
    private LinearLayout mHistory;
    private GridView mVipGrid;
    private TextView mChargeSelf, mChargeOther;
    /**
     * Index into mList of the chosen package; it is also passed to the adapter so the grid can
     * highlight it.
     */
    private int mSelect = 0;
    private VipShopAdapter mAdapter;
    private List<VipConfigBean> mList;
    /**
     * onSuccess dispatches on these tags to pick the handler and the cast for each response.
     */
    private String GET_VIP_CONFIG_TAG = "GET_VIP_CONFIG_TAG";
    private String CHARGE_VIP_TAG = "CHARGE_VIP_TAG";
    private String GET_WX_PAY_CONFIG = "GET_WX_PAY_CONFIG";
    private String GET_USER_INFO_TAG = "GET_USER_INFO_TAG";
    private String CHECK_ORDER_TAG = "CHECK_ORDER_TAG";
    /**
     * Set from the buyVirtual response; getWxPayConfig and every poll read its order number, so
     * both need an order to have arrived first.
     */
    private OrderBean mOrderData;
    /**
     * Set in onDestroy so a message already being handled does not start another check.
     */
    private boolean mDestroyed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.charge_vip_layout);
        mTopView = (TopBarView) getViewById(R.id.top_view);
        mName = (TextView) getViewById(R.id.name);
        mTotalPD = (TextView) getViewById(R.id.total_pd);
        mHoDongPD = (TextView) getViewById(R.id.valid_pd);
        mGuDingPD = (TextView) getViewById(R.id.freeze_pd);
        mEnergy = (TextView) getViewById(R.id.energy);
        mHistory = (LinearLayout) getViewById(R.id.charge_history);
        mVipGrid = (GridView) getViewById(R.id.vip_grid);
        mChargeSelf = (TextView) getViewById(R.id.vip_self);
        mChargeOther = (TextView) getViewById(R.id.vip_other);

        setListener();

        mList = new ArrayList<>();
        mAdapter = new VipShopAdapter(mList, this);
        mVipGrid.setAdapter(mAdapter);
        // The header is drawn only when the config arrives, from the user already cached in
        // DataUtils.
        getVipConfig();

    }

    @Override
    protected void setListener() {
        mTopView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View view, int action, String extra) {
                // Action 2 from the top bar is treated as back.
                if (action == 2) {
                    finish();
                }
            }
        });
        mHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing user or an ID of 0 sends the user to login instead of the VIP log.
                if (DataUtils.getInstance().getUserInfo() == null || DataUtils.getInstance().getUserInfo().getID() == 0) {
                    ActivityUtils.toActivity(ChargeVipActivity.this, LoginActivity.class);
                }else {
                    ActivityUtils.toActivity(ChargeVipActivity.this, VipLogActivity.class);
                }
            }
        });
        mVipGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the tapped index, then redraws so the adapter can move the highlight.
                mSelect = position;
                mAdapter.setSelect(mSelect);
                mAdapter.notifyDataSetChanged();
            }
        });
        mChargeSelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mSelect indexes mList. It is 0 until a grid item is tapped and is reset on every
                // config reload. Before the list has loaded the tap is skipped.
                if (mSelect >= mList.size()) {
                    return;
                }
                // Creates an order for the chosen package's ID; the response goes to
                // onGetChargeOrder, which opens the payment sheet.
                HttpCall.newInstance(ChargeVipActivity.this, CHARGE_VIP_TAG).buyVirtual(mList.get(mSelect).getID(),3, "");
            }
        });
        mChargeOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelect >= mList.size()) {
                    return;
                }
                // The whole list goes over as JSON along with the chosen index, so the next screen
                // can rebuild the same grid with the same package preselected.
                Gson gson = new Gson();
                ActivityUtils.buildUtils(ChargeVipActivity.this, ChargeVipForOtherActivity.class)
                        .setInt("type", 1)
                        .setInt("select", mSelect)
                        .setString("vip", gson.toJson(mList))
                        .navigation();
            }
        });
    }

    @Override
    public void onSuccess(Object data, String tag, String extra) {
        if (tag == GET_VIP_CONFIG_TAG) {
            onGetVipConfig((List<VipConfigBean>) data);
        }else if (tag == CHARGE_VIP_TAG) {
            onGetChargeOrder((OrderBean)data);
        }else if (tag == GET_WX_PAY_CONFIG) {
            onGetWxConfig((WxPayConfigBean) data);
        }else if (tag == GET_USER_INFO_TAG) {
            onGetUserInfo((UserBean) data);
        }else if (tag == CHECK_ORDER_TAG) {
            CheckOrderBean bean = (CheckOrderBean) data;
            // Any state other than 8 schedules another check in 1000 ms; state 8 ends polling and
            // reloads the user so the header shows the new balances.
            if (bean.getPayStates() != 8) {
                mHandler.sendEmptyMessageDelayed(1,1000);
            }else {
                getuserInfo();
            }

        }
    }

    private void onGetUserInfo(UserBean data) {
        // Saves the user first, because showUserInfo reads from DataUtils, not from this argument.
        DataUtils.getInstance().saveUserInfo(data);
        showUserInfo();
    }

    @Override
    public void onFail(ApiException apiException, String tag, String extra) {
        // A failed check only shows a toast and schedules nothing, so polling stops there.
        showShortToast(apiException.getMessage());
    }

    private void getVipConfig() {
        HttpCall.newInstance(this, GET_VIP_CONFIG_TAG).getVipConfig();
    }

    private void onGetVipConfig(List<VipConfigBean> data) {
        mList.clear();
        mList.addAll(data);
        mSelect = 0;
        if (mList.size() > 0) {
            // The grid is redrawn only when the new list has entries.
            mAdapter.notifyDataSetChanged();
        }
        showUserInfo();
    }

    private void showUserInfo() {
        UserBean userInfo = DataUtils.getInstance().getUserInfo();
        // The nickname is set first; a VIP with a matching grade then gets the grade name in
        // parentheses, with the last match winning.
        mName.setText(userInfo.getNickName());
        if (userInfo.isVip() > 0) {
            for (VipConfigBean vipConfigBean : mList) {
                if (vipConfigBean.getVipGrade() == userInfo.getVipGrade()) {
                    mName.setText(userInfo.getNickName() + "(" + vipConfigBean.getName() +")");
                }
            }
        }
        // The sum is floored, and Math.floor returns a double. For example, 3.7 and 10 show as
        // 13.0.
        mTotalPD.setText(""+ Math.floor(Double.valueOf(userInfo.getPaiDian())+Double.valueOf(userInfo.getFreezePaiDian())));
        mEnergy.setText(""+(userInfo.getEnergy()+userInfo.getFreezeEnergy()));
        mHoDongPD.setText(userInfo.getPaiDian());
        mGuDingPD.setText(userInfo.getFreezePaiDian());
    }

    private void onGetChargeOrder(OrderBean data) {
        mOrderData = data;
        showPayView();
    }

    private void showPayView() {
        // A new sheet view is inflated on every order, so its listeners always belong to the
        // current order.
        View view = LayoutInflater.from(this).inflate(R.layout.user_charge_pay_type_layout, null);
        ImageView mWxPay = (ImageView) view.findViewById(R.id.wechat);
        ImageView mAliPay = (ImageView) view.findViewById(R.id.alipay);
        mWxPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //微信支付
                getWxPayConfig();
                // Each choice starts its request and closes the sheet.
                StyledDialog.dismiss();
            }
        });
        mAliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAliPayConfig();
                StyledDialog.dismiss();
            }
        });

        StyledDialog.buildCustomBottomSheet(view)
                .setCancelable(true,true).show();
    }

    private void getAliPayConfig() {

    }

    private void getWxPayConfig() {
        // Asks the server for WeChat pay parameters tied to the current order number.
        HttpCall.newInstance(this, GET_WX_PAY_CONFIG).wxpayConfig(mOrderData.getOrderNumber(),2, 0);
    }

    private void onGetWxConfig(WxPayConfigBean data) {
        // Copies the server's pay parameters field by field and adds the application context for
        // the payment call.
        WxPayConfig wxPayConfig = new WxPayConfig();
        wxPayConfig.appId = data.getAppid();
        wxPayConfig.noncestr = data.getNoncestr();
        wxPayConfig.packagex = data.getPackageX();
        wxPayConfig.partnerid = data.getPartnerid();
        wxPayConfig.prepayid = data.getPrepayid();
        wxPayConfig.sign = data.getSign();
        wxPayConfig.timestamp = data.getTimestamp();
        wxPayConfig.context = AppUtils.getContext();

        // The outcome comes back through onPaySuccess, onPayCancel or onPayFail on this activity.
        PayUtils.getInstance().wxPay(wxPayConfig, this);
    }

    @Override
    public void onPaySuccess() {
        showShortToast("支付成功");
        // A client-side success starts the server check after one second, and polling continues
        // from there.
        mHandler.sendEmptyMessageDelayed(1,1000);
    }

    @Override
    public void onPayCancel() {
        // A cancel or a failure only shows a toast and starts no polling.
        showShortToast("支付取消");
    }

    @Override
    public void onPayFail() {
        showShortToast("支付失败");
    }

    private void getuserInfo() {
        HttpCall.newInstance(this, GET_USER_INFO_TAG).getUserInfo();
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        // Clears queued poll messages; the flag covers responses that arrive later and would
        // otherwise schedule new ones.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // Polls the order state until the payment is confirmed or the screen is destroyed
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mDestroyed) {
                return;
            }
            // Each message sends one order check; the next message is scheduled only from that
            // response in onSuccess.
            HttpCall.newInstance(ChargeVipActivity.this, CHECK_ORDER_TAG).checkOrder(mOrderData.getOrderNumber());
        }
    };
}
