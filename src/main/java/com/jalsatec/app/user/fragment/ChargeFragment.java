/*
 * Lets the user buy a charge item from a grid for themselves, or hand the choice to
 * ChargeVipForOtherActivity to buy for someone else. The shop list is fetched when the view is
 * created. Tapping the self button always requests a new order, and each reply opens a bottom
 * sheet of pay choices. Choosing WeChat fetches pay parameters for the stored order and starts the
 * payment. After the payment library reports success, the Handler and onSuccess take turns
 * querying the order state once a second until it reaches 8, which posts CHARGE_PAIDIAN_SUCC on
 * the RxBus.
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
import com.jalsatec.app.http.bean.ChargeShopBean;
import com.jalsatec.app.http.bean.CheckOrderBean;
import com.jalsatec.app.http.bean.OrderBean;
import com.jalsatec.app.http.bean.WxPayConfigBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.user.adapter.ChargeShopAdapter;
import com.jalsatec.app.user.ui.ChargeVipForOtherActivity;

import java.util.ArrayList;
import java.util.List;

public class ChargeFragment extends LazyFragment implements HttpCallBase.HttpCallResponse, PayListener {
    private TextView mChargeSelf;
    private TextView mChargeOther;
    private GridView mChargeGrid;
    private List<ChargeShopBean> mList;
    private ChargeShopAdapter mAdapter;
    /**
     * Request tags given to HttpCall; replies are routed by comparing their tag by reference
     * against these fields.
     */
    private String CHARGE_SHOP_TAG = "CHARGE_SHOP_TAG";
    private String CHARGE_ORDER_TAG = "CHARGE_ORDER_TAG";
    private String GET_WX_PAY_CONFIG = "GET_WX_PAY_CONFIG";
    private String CHECK_ORDER_TAG = "CHECK_ORDER_TAG";
    /**
     * Order from the last charge request. Each new reply replaces it, and nothing in this class
     * clears it, even after state 8.
     */
    private OrderBean mOrderData;
    /**
     * Set in onDestroy and checked by onSuccess before a query is posted again; the handler itself
     * does not read it.
     */
    private boolean mDestroyed;
    // Queries the order state; re-posted until the order is paid
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message, whatever its code, sends one state query for the stored order number.
            HttpCall.newInstance(ChargeFragment.this, CHECK_ORDER_TAG).checkOrder(mOrderData.getOrderNumber());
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
        mAdapter = new ChargeShopAdapter(mList, getActivity());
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
                // No unexpired order is reused. When the response arrives, any earlier mOrderData
                // is replaced. The selected index must be within the loaded list; an empty list
                // is skipped until the list holds the selected index.
                if (mAdapter.getSelect() >= mList.size()) {
                    return;
                }
                ChargeShopBean bean = mList.get(mAdapter.getSelect());
                // Creates an order for the selected item with the fixed arguments 2 and 2; the
                // reply arrives under CHARGE_ORDER_TAG and opens the pay sheet.
                HttpCall.newInstance(ChargeFragment.this, CHARGE_ORDER_TAG).chargePaiDian(bean.getID(), 2, 2);
            }
        });
        mChargeOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter.getSelect() >= mList.size()) {
                    return;
                }
                ChargeShopBean bean = mList.get(mAdapter.getSelect());
                Gson gson = new Gson();
                // Passes type 2 and the selected item, serialized to JSON by Gson under "charge",
                // to the other-person screen.
                ActivityUtils.buildUtils(getActivity(), ChargeVipForOtherActivity.class).setInt("type", 2).setString("charge", gson.toJson(bean)).navigation();
            }
        });
        mChargeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the highlighted index changes; no request is made until a button is tapped.
                mAdapter.setSelect(position);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onSuccess(Object o, String tag, String msg) {
        if (tag == CHARGE_SHOP_TAG) {
            onGetChargeConfig((List<ChargeShopBean>) o);
        } else if (tag == CHARGE_ORDER_TAG) {
            onGetChargeOrder((OrderBean) o);
        } else if (tag == GET_WX_PAY_CONFIG) {
            onGetWxConfig((WxPayConfigBean) o);
        } else if (tag == CHECK_ORDER_TAG) {
            CheckOrderBean bean = (CheckOrderBean) o;
            // Only state 8 ends polling and posts CHARGE_PAIDIAN_SUCC. Every other state queries
            // again after 1000 ms until the screen is destroyed, and a failed query ends polling
            // in the empty onFail.
            if (bean.getPayStates() != 8) {
                // This check keeps a reply that arrives after onDestroy from starting another
                // query.
                if (!mDestroyed) {
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                }
            } else {
                // Other screens subscribe to this event on the RxBus; mOrderData is left as it is.
                RxBus.getIntance().post(new ChargeEvent(ChargeEvent.CHARGE_PAIDIAN_SUCC));
            }
        }
    }

    @Override
    public void onFail(ApiException apiException, String tag, String msg) {

    }

    @Override
    public void onDestroy() {
        // The flag is set before queued messages are removed, so a reply that arrives after
        // destruction is not posted again.
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void getChargeConfig() {
        HttpCall.newInstance(ChargeFragment.this, CHARGE_SHOP_TAG).getChargeShop();
    }

    private void onGetChargeConfig(List<ChargeShopBean> list) {
        // Refills the list the adapter holds in place. The selection is not reset, and the click
        // handlers check it against the new size.
        mList.clear();
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    private void onGetChargeOrder(OrderBean orderBean) {
        mOrderData = orderBean;
        showPayView();
    }

    private void showPayView() {
        // Each call inflates a new sheet and new listeners; both choices dismiss the sheet after
        // starting their request.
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
        // mOrderData is set by onGetChargeOrder before the sheet that calls this is shown.
        HttpCall.newInstance(ChargeFragment.this, GET_WX_PAY_CONFIG).wxpayConfig(mOrderData.getOrderNumber(), 2, 0);
    }

    private void getAliPayConfig() {

    }

    private void onGetWxConfig(WxPayConfigBean bean) {
        // Copies the server-supplied pay parameters into the library config, then starts WeChat
        // pay with this fragment as listener.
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

    @Override
    public void onPaySuccess() {
        showShortToast("支付成功");
        // The library's success alone posts no event. The first state query goes out after 1000
        // ms, and polling waits for server confirmation.
        mHandler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public void onPayCancel() {
        // No polling starts here; paying again means tapping the self button, which creates a new
        // order.
        showShortToast("支付取消");
    }

    @Override
    public void onPayFail() {
        showShortToast("支付失败");
    }
}
