/*
 * Shows a paged, pull-to-refresh list of orders filtered by type, pay state and logistics state,
 * and handles the buttons on each row. Each request goes through HttpCall with a string tag, and
 * onSuccess and onFail route replies by that tag; a successful confirm, delete, cancel or PD
 * payment reloads from page 1. The mRequesting flag keeps one list request in flight, and mPage
 * advances only after a page arrives. Paying stores the tapped row in mCallbackData. It then
 * either fetches a WeChat pay config and hands it to PayUtils, or opens a bottom-sheet password
 * pad whose full input sends the PD payment.
 */
package com.jalsatec.app.order.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.calnovik.baselib.BaseClass.fragment.LazyFragment;
import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.Utils.AppUtils;
import com.calnovik.baselib.Utils.RefreshUtils;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.pay.PayListener;
import com.calnovik.baselib.pay.PayUtils;
import com.calnovik.baselib.pay.wxpay.WxPayConfig;
import com.calnovik.baselib.view.PayPasswordEditText;
import com.calnovik.baselib.view.PayPasswordView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.OrderBean;
import com.jalsatec.app.http.bean.OrderNewBean;
import com.jalsatec.app.http.bean.WxPayConfigBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.order.adapter.OrderNewItemAdapter;
import com.jalsatec.app.order.callback.OrderCallback;
import com.jalsatec.app.order.ui.CommentActivity;
import com.jalsatec.app.order.ui.OrderDetailsActivity;
import com.jalsatec.app.order.ui.OrderExchangeActivity;
import com.jalsatec.app.order.ui.OrderPayActivity;
import com.jalsatec.app.user.ui.ChargeActivity;
import com.jalsatec.app.user.ui.UpdatePayPassActivity;
import com.jalsatec.app.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 */
public class OrderListFragment extends LazyFragment implements HttpCallBase.HttpCallResponse, OrderCallback,
        PayPasswordView.PasswordInputListener, PayListener {
    /**
     * 控件
     */
    private ListView mOrderList;
    private SmartRefreshLayout mRefresh;
    /**
     * Bottom sheet holding the payment password pad; built on first use in showPDPay and reused
     * afterwards.
     */
    private BottomSheetDialog mContainer;
    private PayPasswordEditText mPayPassEdit;
    /**
     * 列表数据和适配器
     */
    private List<OrderNewBean> mData;
    private OrderNewItemAdapter mAdapter;
    /**
     * 当前页
     */
    private int mPage = 1;
    /**
     * 数据类型
     */
    private int mType = 1;
    /**
     * 是否正在请求数据
     */
    private boolean mRequesting = false;
    /**
     * 支付订单
     */
    private OrderNewBean mCallbackData;
    /**
     * 支付状态和物流状态
     */
    private int mPayStates, mLogisStates;
    /**
     * 请求Tag
     */
    private String GET_ORDER_LIST_TAG = "GET_ORDER_LIST_TAG";
    private String CANCEL_ORDER_TAG = "CANCEL_ORDER_TAG";
    private String PAIDIAN_PAY_TAG = "PAIDIAN_PAY_TAG";
    private String ORDER_CONFIRM_TAG = "ORDER_CONFIRM_TAG";
    private String ORDER_DELETE_TAG = "ORDER_DELETE_TAG";
    private String GET_WX_PAY_CONFIG = "GET_WX_PAY_CONFIG";
    //定时器
    private Runnable mTimerRun = new Runnable() {
        @Override
        public void run() {
            // Posted once from onCreateViewLazy with a one-second delay; redraws the rows only
            // while the fragment is visible to the user.
            if (getUserVisibleHint()) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment and
     * delivers mTimerRun there.
     */
    private Handler mTimerHandler = new Handler();

    /**
     * @param payStatesFilter  支付的状态的筛选
     * @param logisStatesFilter 订单的物流状态筛选
     */
    public static OrderListFragment newInstance(int payStatesFilter, int logisStatesFilter) {
        // The filters travel in the arguments Bundle under "pay_states" and "logis_states";
        // onCreateViewLazy reads them back, defaulting to 0 when absent.
        OrderListFragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pay_states", payStatesFilter);
        bundle.putInt("logis_states", logisStatesFilter);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 需要展示的订单类型
     *
     * @param type 订单类型
     */
    public void setType(int type) {
        // Only resets paging and sends no request, so the new type appears after refresh() or the
        // next start reloads page 1.
        mType = type;
        mPage = 1;
    }

    @Override
    public void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.order_list_fragment_layout);
        mRefresh = (SmartRefreshLayout) getViewById(R.id.refresh);
        mOrderList = (ListView) getViewById(R.id.order_list);
        RefreshUtils.defaultRefresh(mRefresh, getActivity());
        mOrderList.setDivider(null);
        mData = new ArrayList<>();
        mAdapter = new OrderNewItemAdapter(mData, getActivity(), this);
        mOrderList.setAdapter(mAdapter);
        mPayStates = getArguments().getInt("pay_states", 0);
        mLogisStates = getArguments().getInt("logis_states", 0);
        setListener();
        //请求订单列表
        mPage = 1;
        // First load, made right after the adapter is bound to the empty mData list.
        getOrderList();
        mTimerHandler.postDelayed(mTimerRun, 1000);

    }

    @Override
    public void onFragmentStartLazy(){
        // Reloads from page 1 on each start callback, replacing whatever pages had been loaded.
        mPage = 1;
        getOrderList();
    }

    /**
     * 刷新列表
     */
    public void refresh() {
        mPage = 1;
        getOrderList();
    }

    @Override
    public void setListener() {
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more keeps the current mPage, which onGetOrderList already advanced past
                // the last page received.
                getOrderList();
            }
        });
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh restarts at page 1 so onGetOrderList clears the old rows before
                // appending.
                mPage = 1;
                getOrderList();
            }
        });
        //列表
        mOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderBean order = (OrderBean)parent.getItemAtPosition(position);
                // A pay state of 1 opens the payment screen; any other state opens the details
                // screen, both keyed by the order ID.
                if(order.getPayStates() == 1){
                    //进入支付页面
                    ActivityUtils.buildUtils(getActivity(), OrderPayActivity.class)
                            .setInt("order", order.getID()).navigation();
                }else{
                    //进入订单详情
                    ActivityUtils.buildUtils(getActivity(),OrderDetailsActivity.class)
                            .setInt("order",order.getID()).navigation();
                }
            }
        });
    }

    /**
     * 获取订单列表
     */
    private void getOrderList() {
        // A call while a list request is pending is dropped, not queued; mRequesting is cleared
        // only by onGetOrderList or by a list failure in onFail.
        if (mRequesting) {
            return;
        }
        mRequesting = true;
        HttpCall.newInstance(this, GET_ORDER_LIST_TAG).orderList(mType, mPage,mPayStates,mLogisStates);
    }

    /**
     * 获取订单列表成功
     *
     * @param newList 新的订单
     */
    private void onGetOrderList(List<OrderNewBean> newList) {
        // Page 1 replaces the list and later pages append. Example: refresh sets mPage to 1, the
        // reply clears mData, adds its rows and leaves mPage at 2 for the next load-more.
        if (mPage == 1) {
            //第一页清空一次
            mData.clear();
        }
        mData.addAll(newList);
        mAdapter.notifyDataSetChanged();
        mPage++;
        // Ends whichever refresh or load-more animation led to this request.
        RefreshUtils.finishRefresh(mRefresh, true);
        mRequesting = false;
    }

    @Override
    public void onSuccess(Object data, String tag, String msg) {
        hidLoadDiaLog();
        // Tags are matched with ==, by reference; this works because each request passes the same
        // String field that is compared here.
        if(tag == GET_ORDER_LIST_TAG){
            onGetOrderList((List<OrderNewBean>)data);
        }else if(tag == PAIDIAN_PAY_TAG || tag == ORDER_DELETE_TAG ||
                tag == ORDER_CONFIRM_TAG || tag == CANCEL_ORDER_TAG){
            //重新刷新列表
            mPage = 1;
            // These actions change order states, so the list is refetched from page 1.
            getOrderList();
        }else if(tag == GET_WX_PAY_CONFIG){
            //获取微信支付配置
            onGetWxConfig((WxPayConfigBean)data);
        }
    }

    @Override
    public void onFail(ApiException error, String tag, String msg) {
        // Every failure shows its message; only a failed list load resets mRequesting and stops
        // the refresh animation.
        showShortToast(error.getMessage());
        hidLoadDiaLog();
        if (tag == GET_ORDER_LIST_TAG) {
            //请求列表fail,设置为false
            mRequesting = false;
            RefreshUtils.finishRefresh(mRefresh, true);
        }
    }

    @Override
    public void onPayClick(int pos) {
        // The row is kept in mCallbackData; the WeChat and PD flows below read its pre-pay order,
        // price and address from it.
        mCallbackData = mData.get(pos);
        // Without an address the payment screen opens instead, because both pay requests below
        // send the address ID.
        if (mCallbackData.getAddress() == null) {
            //没有收获地址,进入订单支付界面
            ActivityUtils.buildUtils(getActivity(), OrderPayActivity.class)
                    .setInt("order", mCallbackData.getID())
                    .navigation();
            return;
        }
        //有收货地址,展示支付弹出框
        showPayView();
    }


    /**
     * A successful confirm comes back through onSuccess, which reloads page 1.
     */
    @Override
    public void onConfirmClick(int pos, String no) {
        //确认订单
        HttpCall.newInstance(this,ORDER_CONFIRM_TAG).confirmOrder(pos);
    }

    @Override
    public void onSendPromteClick(int pos, String no) {
        // Only shows a local toast; no request is sent.
        showShortToast("已提醒商家发货");
    }


    /**
     * The first argument is passed to CommentActivity as the order ID, together with the shop ID.
     */
    @Override
    public void onCommentClick(int orderId,int shopID) {
        //显示评论界面
        ActivityUtils.buildUtils(getActivity(),CommentActivity.class)
                .setInt("order",orderId)
                .setInt("shop",shopID)
                .navigation();
    }

    /**
     * A successful delete comes back through onSuccess, which reloads page 1.
     */
    @Override
    public void onDeleteClick(int pos, String no) {
        //删除订单
        HttpCall.newInstance(this,ORDER_DELETE_TAG).deleteOrder(pos);
    }

    @Override
    public void onExchangeClick(int pos) {
        // Looks up the row in mData by position and opens the exchange screen with its ID.
        OrderNewBean order = mData.get(pos);
        ActivityUtils.buildUtils(getActivity(), OrderExchangeActivity.class)
                .setInt("order",order.getID()).navigation();
    }

    /**
     * Called when the pad is full; the pad is only reached through onPayClick with an address, so
     * mCallbackData and its address are set here.
     */
    @Override
    public void onInputFull(String pass) {
        //关闭窗口
        mContainer.dismiss();
        //拍点支付
        HttpCall.newInstance(this,PAIDIAN_PAY_TAG).paidianPay(mCallbackData.getPrePayOrder(),
                pass,mCallbackData.getAddress().getID());
        // This dialog stays until onSuccess or onFail hides it.
        showLoadDiaLog("支付中");
    }

    @Override
    public void onCancel() {
        // Closing the pad sends nothing; showPDPay clears the digits before showing it again.
        mContainer.dismiss();
    }

    /**
     * 显示支付方式选择弹出框
     */
    private void showPayView() {
        // Label order matters: position 0 is WeChat, any other position is PD.
        List<String> lists = new ArrayList<>();
        lists.add("微信支付");
        lists.add("PD支付");
        StyledDialog.buildBottomItemDialog(lists, "", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                //微信支付
                if (position == 0) {
                    getWxPayConfig();
                    //PD支付
                } else {
                    //判断PD是否够
                    Double price = Double.valueOf(mCallbackData.getOrderPrice());
                    // The balance counts available plus frozen points. Example: price 50 with 30
                    // available and 15 frozen gives 45, so 50 > 45 opens the charge screen.
                    Double pd = Double.valueOf(DataUtils.getInstance().getUserInfo().getPaiDian())
                            + Double.valueOf(DataUtils.getInstance().getUserInfo().getFreezePaiDian());
                    if (price > pd) {
                        //点数不足，请充值
                        ActivityUtils.toActivity(getActivity(), ChargeActivity.class);
                    } else {
                        // showPDPay checks the pay password and then repeats this balance check.
                        showPDPay();
                    }
                }
            }
        }).show();

    }
    /**
     * 获取微信支付配置
     */
    private void getWxPayConfig() {
        // Requests WeChat parameters for the stored order; the reply reaches onGetWxConfig through
        // onSuccess.
        HttpCall.newInstance(this, GET_WX_PAY_CONFIG).wxpayConfig(
                mCallbackData.getPrePayOrder(), 2, mCallbackData.getAddress().getID());
    }
    /**
     * 获取微信支付配置成功,发起微信支付
     * @param wxOptionBean 微信支付的配置(通过Http请求获取)
     */
    private void onGetWxConfig(WxPayConfigBean wxOptionBean) {
        // This loading dialog is closed in onPaySuccess, onPayCancel or onPayFail; this fragment
        // is passed to PayUtils as the PayListener.
        StyledDialog.buildMdLoading().show();
        // Each field is copied one-to-one from the server reply into the WxPayConfig.
        WxPayConfig wxPayConfig = new WxPayConfig();
        wxPayConfig.appId = wxOptionBean.getAppid();
        wxPayConfig.noncestr = wxOptionBean.getNoncestr();
        wxPayConfig.packagex = wxOptionBean.getPackageX();
        wxPayConfig.partnerid = wxOptionBean.getPartnerid();
        wxPayConfig.prepayid = wxOptionBean.getPrepayid();
        wxPayConfig.sign = wxOptionBean.getSign();
        wxPayConfig.timestamp = wxOptionBean.getTimestamp();
        wxPayConfig.context = AppUtils.getContext();
        PayUtils.getInstance().wxPay(wxPayConfig, this);
    }


    /**
     * 显示PD支付
     */
    private void showPDPay() {
        //判断是否设置支付密码
        if (DataUtils.getInstance().getUserInfo().hasSetPayPass() == 0) {
            // A hasSetPayPass of 0 sends the user to set a password first, and the pad is not
            // shown.
            ActivityUtils.toActivity(getActivity(), UpdatePayPassActivity.class);
            return;
        }
        //判断点数是否够
        Double total = Double.valueOf(mCallbackData.getOrderPrice());
        Double canUse = Double.valueOf(DataUtils.getInstance().getUserInfo().getPaiDian())
                + Double.valueOf(DataUtils.getInstance().getUserInfo().getFreezePaiDian());
        // Same rule as the chooser: available plus frozen points must cover the price, else a
        // toast and the charge screen.
        if (total > canUse) {
            showShortToast("拍点不足");
            ActivityUtils.toActivity(getActivity(), ChargeActivity.class);
            return;
        }
        //显示支付输入界面
        if (mContainer == null) {
            // Built once; this fragment is the listener for full input and cancel.
            View mContainerView = LayoutInflater.from(getActivity()).inflate(R.layout.order_paidian_pay_layout, null);
            PayPasswordView mPayPassView = (PayPasswordView) mContainerView.findViewById(R.id.password_view);
            mPayPassEdit = (PayPasswordEditText) mContainerView.findViewById(R.id.pass_edit);
            mPayPassView.setEditText(mPayPassEdit, this);
            //BottomSheetDialog
            mContainer = new BottomSheetDialog(getActivity());
            mContainer.setContentView(mContainerView);

        }
        // Clearing the field each time keeps digits from an earlier attempt out of the next
        // payment.
        mPayPassEdit.setText("");
        mContainer.show();
    }


    @Override
    public boolean isLazyFragment() {
        return false;
    }

    @Override
    public void onPaySuccess() {
        showShortToast("支付成功");
        StyledDialog.dismissLoading();
        // Clearing mCallbackData ends this payment; the next pay tap stores a fresh row.
        mCallbackData = null;
    }

    @Override
    public void onPayCancel() {
        // Cancel only closes the loading dialog and toasts; mCallbackData stays set until another
        // row is tapped.
        StyledDialog.dismissLoading();
        showShortToast("支付取消");
    }

    @Override
    public void onPayFail() {
        // Failure likewise only closes the dialog and toasts, so the user can pick a payment
        // method again.
        StyledDialog.dismissLoading();
        showShortToast("支付失败");
    }
}
