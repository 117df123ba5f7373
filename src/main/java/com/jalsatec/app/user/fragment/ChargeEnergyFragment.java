/*
 * Lets the user buy an energy item from a grid, either for themselves or, through
 * ChargeVipForOtherActivity, for someone else. The item list loads as soon as the view is created.
 * Tapping the self button creates an order and opens a bottom sheet of pay choices. Choosing
 * WeChat fetches pay parameters for that order and starts the payment. After the payment library
 * reports success, a Handler polls the server once a second until the order reaches state 8, then
 * posts CHARGE_PAIDIAN_SUCC on the RxBus. mOrderData is the state shared across these steps and is
 * cleared when payment is confirmed.
 */
package com.jalsatec.app.user.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hss01248.dialog.StyledDialog;
import com.calnovik.baselib.BaseClass.fragment.LazyFragment;
import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.Utils.AppUtils;
import com.calnovik.baselib.events.RxBus;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.pay.PayListener;
import com.calnovik.baselib.pay.PayUtils;
import com.calnovik.baselib.pay.wxpay.WxPayConfig;
import com.jalsatec.app.R;
import com.jalsatec.app.busevent.ChargeEvent;
import com.jalsatec.app.http.bean.CheckOrderBean;
import com.jalsatec.app.http.bean.EnergyConfigBean;
import com.jalsatec.app.http.bean.OrderBean;
import com.jalsatec.app.http.bean.WxPayConfigBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.user.adapter.ChargeEnergyAdapter;
import com.jalsatec.app.user.ui.ChargeVipForOtherActivity;

import java.util.ArrayList;
import java.util.List;

public class ChargeEnergyFragment extends LazyFragment implements HttpCallBase.HttpCallResponse, PayListener {
    private TextView mChargeSelf;
    private TextView mChargeOther;
    private GridView mChargeGrid;
    /**
     * Handed to the adapter once and later refilled in place, never replaced, so the adapter
     * always sees the current items.
     */
    private List<EnergyConfigBean> mList;
    private ChargeEnergyAdapter mAdapter;
    /**
     * Request tags passed to HttpCall; onSuccess and onFail route a response by comparing its tag
     * by reference against these same fields.
     */
    private String GET_ENERGY_SHOP_TAG = "GET_ENERGY_SHOP_TAG";
    private String CHARGE_ENERGY_TAG = "CHARGE_ENERGY_TAG";
    private String GET_WX_PAY_CONFIG = "GET_WX_PAY_CONFIG";
    private String CHECK_ORDER_TAG = "CHECK_ORDER_TAG";
    /**
     * Order from the last buy request. It is kept after a cancelled or failed payment so the self
     * button can reopen the sheet, and it is cleared once the server reports state 8.
     */
    private OrderBean mOrderData;
    /**
     * Set in onDestroy and read by the handler so that no query is sent after the screen is gone.
     */
    private boolean mDestroyed;
    // Queries the order state; re-posted until the order is paid
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that arrives after onDestroy may still post; it sends nothing more.
            if (mDestroyed) {
                return;
            }
            // The message code is not read; every message sends one state query for the stored
            // order number.
            HttpCall.newInstance(ChargeEnergyFragment.this, CHECK_ORDER_TAG).checkOrder(mOrderData.getOrderNumber());
        }
    };

    @Override
    public boolean isLazyFragment() {
        return false;
    }

    @Override
    public void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.user_charge_paidian_layout);
        mChargeSelf = (TextView) getViewById(R.id.charge_self);
        mChargeOther = (TextView) getViewById(R.id.charge_other);
        mChargeGrid = (GridView) getViewById(R.id.charge_grid);
        mList = new ArrayList<>();
        mAdapter = new ChargeEnergyAdapter(mList, getActivity());
        mChargeGrid.setAdapter(mAdapter);
        setListener();
        // The grid stays empty until the reply refills mList in onGetChargeConfig.
        getChargeConfig();
    }

    @Override
    public void setListener() {
        mChargeSelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel time is compared with the clock in milliseconds. For example, an
                // order whose cancel time is 60000 ms ahead reopens the sheet for that same order
                // instead of creating a new one.
                if (mOrderData != null && mOrderData.getCancelTime() >= System.currentTimeMillis()) {
                    showPayView();
                } else {
                    // The list must be loaded and the selected index must lie within it. On an
                    // empty list the tap is skipped.
                    if (mAdapter.getSelect() >= mList.size()) {
                        return;
                    }
                    EnergyConfigBean bean = mList.get(mAdapter.getSelect());
                    // Buys the selected item with the fixed arguments 4 and ""; the reply comes
                    // back under CHARGE_ENERGY_TAG and opens the pay sheet.
                    HttpCall.newInstance(ChargeEnergyFragment.this, CHARGE_ENERGY_TAG).buyVirtual(bean.getID(), 4, "");
                }
            }
        });
        mChargeOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter.getSelect() >= mList.size()) {
                    return;
                }
                EnergyConfigBean bean = mList.get(mAdapter.getSelect());
                Gson gson = new Gson();
                // Passes type 3 and the selected item, serialized to JSON by Gson under "charge",
                // to the other-person screen.
                ActivityUtils.buildUtils(getActivity(), ChargeVipForOtherActivity.class).setInt("type", 3).setString("charge", gson.toJson(bean)).navigation();
            }
        });
        mChargeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the highlighted index changes; nothing is requested until a charge button
                // is tapped.
                mAdapter.setSelect(position);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onSuccess(Object o, String tag, String msg) {
        if (tag == GET_ENERGY_SHOP_TAG) {
            onGetChargeConfig((List<EnergyConfigBean>) o);
        } else if (tag == CHARGE_ENERGY_TAG) {
            onGetChargeOrder((OrderBean) o);
        } else if (tag == GET_WX_PAY_CONFIG) {
            onGetWxConfig((WxPayConfigBean) o);
        } else if (tag == CHECK_ORDER_TAG) {
            CheckOrderBean bean = (CheckOrderBean) o;
            // Any state other than 8 queries again after 1000 ms until the screen is destroyed. A
            // failed query is retried from onFail after the same delay.
            if (bean.getPayStates() != 8) {
                mHandler.sendEmptyMessageDelayed(1, 1000);
            } else {
                // With the order cleared, the self button creates a new order instead of reopening
                // the sheet for one already paid.
                mOrderData = null;
                RxBus.getIntance().post(new ChargeEvent(ChargeEvent.CHARGE_PAIDIAN_SUCC));
            }
        }
    }

    @Override
    public void onFail(ApiException apiException, String tag, String msg) {
        if (tag == CHECK_ORDER_TAG) {
            // Only state queries are retried; any other failure shows the exception message.
            mHandler.sendEmptyMessageDelayed(1, 1000);
        } else {
            showShortToast(apiException.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        // The flag is set before queued messages are removed, so a query reply that arrives later
        // and posts again is ignored by the handler.
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void getChargeConfig() {
        HttpCall.newInstance(ChargeEnergyFragment.this, GET_ENERGY_SHOP_TAG).getEnergyConfig();
    }

    private void onGetChargeConfig(List<EnergyConfigBean> list) {
        // Clearing and adding keeps the instance the adapter holds. The selected index is not
        // reset, which is why the click handlers check it against the new size.
        mList.clear();
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    private void onGetChargeOrder(OrderBean orderBean) {
        mOrderData = orderBean;
        showPayView();
    }

    private void showPayView() {
        // Each call inflates a fresh sheet and new listeners; both choices dismiss the sheet right
        // after starting their request.
        View bottomView = LayoutInflater.from(getActivity()).inflate(R.layout.user_charge_pay_type_layout, null);
        ImageView mWechat = (ImageView) bottomView.findViewById(R.id.wechat);
        ImageView mAlipay = (ImageView) bottomView.findViewById(R.id.alipay);
        mWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWxPayConfig();
                StyledDialog.dismiss();
            }
        });
        mAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAliPayConfig();
                StyledDialog.dismiss();
            }
        });
        StyledDialog.buildCustomBottomSheet(bottomView).setCancelable(true, true).show();
    }

    private void getWxPayConfig() {
        // A sheet opened for an order that has since been paid has no order left to pay.
        if (mOrderData == null) {
            return;
        }
        // Asks for WeChat pay parameters for the stored order with the fixed arguments 2 and 0;
        // the reply arrives under GET_WX_PAY_CONFIG.
        HttpCall.newInstance(ChargeEnergyFragment.this, GET_WX_PAY_CONFIG).wxpayConfig(mOrderData.getOrderNumber(), 2, 0);
    }

    private void getAliPayConfig() {

    }

    private void onGetWxConfig(WxPayConfigBean bean) {
        // Copies each server-supplied pay parameter into the library's config, then starts the
        // WeChat payment with this fragment as the result listener.
        WxPayConfig wxPayConfig = new WxPayConfig();
        wxPayConfig.appId = bean.getAppid();
        wxPayConfig.noncestr = bean.getNoncestr();
        wxPayConfig.packagex = bean.getPackageX();
        wxPayConfig.partnerid = bean.getPartnerid();
        wxPayConfig.prepayid = bean.getPrepayid();
        wxPayConfig.sign = bean.getSign();
        wxPayConfig.timestamp = bean.getTimestamp();
        // Uses the context returned by AppUtils rather than the fragment's activity.
        wxPayConfig.context = AppUtils.getContext();
        PayUtils.getInstance().wxPay(wxPayConfig, this);
    }

    @Override
    public void onPaySuccess() {
        showShortToast("支付成功");
        // Success from the payment library posts no event by itself. The first state query goes
        // out after 1000 ms, and polling waits for the server to confirm.
        mHandler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public void onPayCancel() {
        // The order is kept, so tapping the self button before its cancel time reopens the sheet
        // for the same order.
        showShortToast("支付取消");
    }

    @Override
    public void onPayFail() {
        showShortToast("支付失败");
    }
}
