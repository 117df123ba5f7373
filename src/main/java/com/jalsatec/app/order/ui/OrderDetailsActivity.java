/*
 * Shows one paid order fetched by its id and lets the user act on it according to its shipping
 * state. The id comes from the launching intent. initView binds the views and listeners, then
 * getOrderDetails asks HttpCall for the order, and onSuccess routes each reply by its tag. An
 * order reply replaces mData, and setInfo redraws the whole screen, including a fresh shop adapter
 * whose per-item callbacks come back here with positions into mData's shop list. The order is
 * fetched again on every onResume and after a receipt confirmation.
 */
package com.jalsatec.app.order.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.Utils.DateUtils;
import com.calnovik.baselib.Utils.DoubleMath;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.view.MyListView;
import com.calnovik.baselib.view.TopBarView;
import com.jalsatec.app.R;
import com.jalsatec.app.address.ui.AddressListActivity;
import com.jalsatec.app.http.bean.DeliveryBean;
import com.jalsatec.app.http.bean.OrderMerchantBean;
import com.jalsatec.app.http.bean.OrderShopBean;
import com.jalsatec.app.http.bean.UserBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.order.adapter.OrderDetailsShopAdapter;
import com.jalsatec.app.order.adapter.RouteAdapter;
import com.jalsatec.app.utils.DataUtils;
import com.jalsatec.app.views.ViewUtils;

import java.util.HashMap;

public class OrderDetailsActivity extends BaseActivity implements HttpCallBase.HttpCallResponse, OrderDetailsShopAdapter.OrderDetailsShopCallback {

    private TopBarView mTopView;
    private TextView mUserName;
    private TextView mUserMobile;
    private TextView mAddress;
    private MyListView mShopList;
    private TextView mOrderNumber;
    private TextView mOp1;
    private TextView mOp2;
    private TextView mLogisticsName;
    private TextView mLogisticsNumber;
    private LinearLayout mLogisticsLayout;
    private TextView mPrice;
    private TextView mTime;
    private TextView mCOupon;
    private TextView mOrderPrice;
    private OrderDetailsShopAdapter mAdapter;

    /**
     * Each request is created with one of these tags, and the same string comes back as the
     * message argument of onSuccess and onFail, which is how replies are told apart.
     */
    private String ORDER_DETAILS_TAG = "ORDER_DETAILS_TAG";
    private String ORDER_CONFIRM_TAG = "ORDER_CONFIRM_TAG";
    private String ORDER_DELETE_TAG = "ORDER_DELETE_TAG";
    private String UPDATE_ADDRESS_TAG = "UPDATE_ADDRESS_TAG";
    private String GET_LOGISTICS_TAG ="GET_LOGISTICS_TAG";
    private TextView mDeliveryCity;
    private TextView mDeliveryStates;
    private LinearLayout mCouponLayout;
    private MyListView mRouteList;
    private RouteAdapter mRouteAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Views must be bound before setListener runs, since it attaches handlers to these fields.
        setContentView(R.layout.order_daifahuo_layout);
        mTopView = (TopBarView) getViewById(R.id.top_view);
        mUserName = (TextView) getViewById(R.id.user_name);
        mUserMobile = (TextView) getViewById(R.id.user_mobile);
        mAddress = (TextView) getViewById(R.id.address);
        mShopList = (MyListView) getViewById(R.id.shop_list);
        mOrderNumber = (TextView) getViewById(R.id.order_number);
        mOp1 = (TextView) getViewById(R.id.op1);
        mOp2 = (TextView) getViewById(R.id.op2);
        mLogisticsName = (TextView) getViewById(R.id.logistics_name);
        mLogisticsNumber = (TextView) getViewById(R.id.logistics_number);
        mLogisticsLayout = (LinearLayout) getViewById(R.id.logistics_layout);
        mPrice = (TextView) getViewById(R.id.price);
        mTime = (TextView) getViewById(R.id.time);
        mCOupon = (TextView) getViewById(R.id.coupon);
        mOrderPrice = (TextView) getViewById(R.id.order_price);
        mCouponLayout = (LinearLayout) getViewById(R.id.coupon_layout);
        mDeliveryCity = (TextView)getViewById(R.id.delivery_states);
        mDeliveryStates = (TextView)getViewById(R.id.delivery_states);
        mRouteList = (MyListView)getViewById(R.id.route_list);
        setListener();

        // A missing "order" extra yields id 0, which is sent to the server unchanged.
        mOrderID = getIntent().getIntExtra("order",0);
        getOrderDetails();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes whenever the screen returns to the front. On the first start this follows the
        // request already made in initView, so two detail requests go out.
        getOrderDetails();
    }

    private void setInfo() {

        // Everything below reads mData, so setInfo runs only from onGetOrderDetails, after a reply
        // has been stored.
        mOrderNumber.setText("订单编号" + mData.getOrderNumber());
        if (mData.getAddress() != null) {
            mUserMobile.setText(mData.getAddress().getMobile());
            mUserName.setText(mData.getAddress().getUserName());
            mAddress.setText(mData.getAddress().getRegionName());
        } else {
            //已经删除了收货地址
            mUserName.setText("收货地址已失效");
        }
        // For shop type 2 the bargain money is folded into the first shop's price, so the list
        // shows the combined amount; for example bargain "5" and price "20" give 25. The shop list
        // must not be empty, and both strings must parse as numbers or Double.valueOf throws.
        if (mData.getShopType() == 2) {
            mData.getShops().get(0).setPrice("" + DoubleMath.add(Double.valueOf(mData.getBargainMoney()), Double.valueOf(mData.getShops().get(0).getPrice())));
        }

        for (OrderShopBean bean : mData.getShops()) {
            bean.getAftersaleStates();
        }
        // a missing logistics record is treated like the "waiting for shipment" state
        int logisticsStates = mData.getLogistics() != null ? mData.getLogistics().getStates() : 1;
        // A new adapter is built on every fetch, and it receives this activity as its callback, so
        // item clicks land in the onXxx methods below.
        mAdapter = new OrderDetailsShopAdapter(mData.getShops(), this, mData.getShopType(), logisticsStates, this);
        mShopList.setAdapter(mAdapter);
        mShopList.setDivider(null);


        // Logistics state decides the two buttons. A null record or state 1 means waiting for
        // shipment. State 2 is shipped and offers receipt confirmation. Any other state is treated
        // as received and offers deletion with no second button.
        if (mData.getLogistics() == null || mData.getLogistics().getStates() == 1) {
            //待发货
            mOp1.setText("提醒发货");
            mOp2.setText("联系客服");
            mOp2.setVisibility(View.VISIBLE);
            mLogisticsLayout.setVisibility(View.GONE);
            mTopView.getRightTextView().setVisibility(View.INVISIBLE);
        } else if (mData.getLogistics().getStates() == 2) {
            mOp1.setText("确认收货");
            mOp2.setVisibility(View.VISIBLE);
            mOp2.setText("联系客服");
            showLogistics();
        } else  {
            //已经收货
            mOp1.setText("删除订单");
            mOp2.setVisibility(View.GONE);
            showLogistics();
        }

        mTopView.getRightTextView().setVisibility(View.INVISIBLE);

        //         订单信息
        mTime.setText("下单时间" + DateUtils.TimeToDate(mData.getTime(), "yyyy-MM-dd HH:mm:ss"));

        // For shop type 3 the coupon amounts of all shops are summed and the goods total is shown
        // as paid price plus coupons; for example coupons "3" and "2" with order price "45" show a
        // deduction of 5 and a goods total of 50.
        if (mData.getShopType() == 3) {
            mCouponLayout.setVisibility(View.VISIBLE);
            double couponTotal = 0;
            for (OrderShopBean bean : mData.getShops()) {
                couponTotal = DoubleMath.add(couponTotal, Double.valueOf(bean.getCouponPayNum()));
            }
            mCOupon.setText("代金券抵扣:" + couponTotal);

            double price = Double.valueOf(mData.getOrderPrice());
            mPrice.setText("商品总额¥" + DoubleMath.add(price, couponTotal));
            mOrderPrice.setText("实付款¥" + mData.getOrderPrice());
        }
    }

    /** The courier and tracking number of a sent order. */
    private void showLogistics() {
        mLogisticsLayout.setVisibility(View.VISIBLE);
        mLogisticsName.setText(mData.getLogistics().getName());
        mLogisticsNumber.setText(mData.getLogistics().getNumber());
    }

    @Override
    protected void setListener() {
        mTopView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Top bar action 2 closes the screen and action 3 opens the address list; the
                // refetch in onResume picks up the result on return.
                if (action == 2) {
                    finish();
                } else if (action == 3) {
                    ActivityUtils.toActivity(OrderDetailsActivity.this, AddressListActivity.class);
                }
            }
        });
        mOp1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mData stays null until the first detail reply, so clicks before then do nothing.
                if (mData == null) {
                    return;
                }
                // Mirrors the state test in setInfo: a reminder toast only, a confirm request for
                // state 2, or a delete request for state 3, whose replies onSuccess handles.
                if (mData.getLogistics() == null || mData.getLogistics().getStates() == 1) {

                    showShortToast("已提醒商家发货");

                    //待发货
                } else if (mData.getLogistics().getStates() == 2) {
                    //确认收货
                    HttpCall.newInstance(OrderDetailsActivity.this, ORDER_CONFIRM_TAG).confirmOrder(mData.getID());
                } else if (mData.getLogistics().getStates() == 3) {
                    HttpCall.newInstance(OrderDetailsActivity.this, ORDER_DELETE_TAG).deleteOrder(mData.getID());
                }
            }
        });

        mOp2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mData == null) {
                    return;
                }

                // Opens the customer-service chat in every state but 3, identifying the user by id
                // and passing nickname and avatar as client info.
                if (mData.getLogistics() == null || mData.getLogistics().getStates() != 3) {
                    //联系客服
                    UserBean info = DataUtils.getInstance().getUserInfo();
                    HashMap<String, String> clientInfo = new HashMap<>();
                    clientInfo.put("name", info.getNickName());//用户名
                    clientInfo.put("avatar", info.getAvatar());//用户头像输入地址
                    Intent intent = new MQIntentBuilder(OrderDetailsActivity.this).
                            setCustomizedId("" + DataUtils.getInstance().getUserInfo().getID()).
                            setClientInfo(clientInfo).build();
                    startActivity(intent);
                }
            }
        });
        mLogisticsNumber.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies the shown tracking number to the clipboard; returning true consumes the
                // long press.
                ClipboardManager cmb = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", mLogisticsNumber.getText());
                cmb.setPrimaryClip(clip);
                showShortToast("已复制快递单号");
                return true;
            }
        });
    }



    /**
     * Latest order reply; replaced wholesale on each successful detail request.
     */
    private OrderMerchantBean mData;
    private int mOrderID;

    private void getOrderDetails() {
        HttpCall.newInstance(this, ORDER_DETAILS_TAG).payedDetails(mOrderID);
    }

    private void onGetOrderDetails(OrderMerchantBean bean) {
        mData = bean;
        setInfo();
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public void onSuccess(Object obj, String message, String msg) {
        // A confirmation triggers a refetch so the buttons move to the received state, and a
        // deletion closes the screen, since the order no longer exists.
        if (message == (ORDER_DETAILS_TAG)) {
            onGetOrderDetails((OrderMerchantBean)obj);
        } else if (message == (ORDER_CONFIRM_TAG)) {
            getOrderDetails();
        } else if (message == (ORDER_DELETE_TAG)) {
            finish();
        } else if (message.equals(UPDATE_ADDRESS_TAG)) {
            getOrderDetails();
        }else if(message.equals(GET_LOGISTICS_TAG)){
            // Shows the delivery data in a view built by ViewUtils.
            ViewUtils.showLogisticsView(this, (DeliveryBean) obj);
        }
    }

    @Override
    public void onFail(ApiException ex, String message, String msg) {
        // Any failed request, whatever its tag, only shows the exception message.
        showShortToast(ex.getMessage());
    }


    @Override
    public void onCommentClick(int position) {
        // Adapter callbacks give a position into mData's shop list; mData is set, since the
        // adapter only exists after a reply.
        ActivityUtils.buildUtils(this, CommentActivity.class).
                setInt("order", mData.getID()).
                setInt("shop", mData.getShops().get(position).getShopID()).navigation();
    }

    @Override
    public void onAftersaleClick(int p) {
        // The shop is passed to the next screen as a Gson JSON string together with the order
        // number; onFillLogistics below does the same for its own screen.
        String json = new Gson().toJson(mData.getShops().get(p));
        ActivityUtils.buildUtils(this, ApplyAftersaleActivity.class).
                setString("shop", json).
                setString("order", mData.getOrderNumber()).navigation();
    }

    @Override
    public void onFillLogistics(int p) {
        String json = new Gson().toJson(mData.getShops().get(p));
        ActivityUtils.buildUtils(this, FillLogisticsActivity.class).
                setString("shop", json).
                setString("order", mData.getOrderNumber()).navigation();
    }

    @Override
    public void onPrompt(int p) {
        showShortToast("已催促商家处理");
    }

    @Override
    public void onLookLogistics(int p) {
        OrderShopBean bean = mData.getShops().get(p);
        // Only an after-sale in state 4 has delivery data to show. The delivery id and number come
        // from the shop's after-sale record.
        if(bean.getAftersaleStates() != 4){
            showShortToast("暂无物流信息");
            return;
        }
        ActivityUtils.buildUtils(this, DeliveryActivity.class).setInt("delivery_id", bean.getAftersale().getDeliveryID())
                .setString("delivery_number",bean.getAftersale().getDeliveryNumber()).navigation();
    }
}
