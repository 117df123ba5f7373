/*
 * Checkout screen for a single product. It rebuilds the product from JSON in the launching intent,
 * shows the total for the chosen quantity, and loads the user's addresses to preselect one.
 * Tapping buy first creates the order on the server and then offers WeChat or PD payment. The
 * created order is kept in mOrderData, so later taps reuse it instead of creating another. Server
 * replies reach onSuccess/onFail and are routed by request tag, WeChat results come back through
 * the PayListener callbacks, and PD payment starts from the password input callbacks. Address
 * changes made on other screens arrive through an RxBus subscription that lasts until onDestroy.
 */
package com.jalsatec.app.order.ui;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.Utils.AppUtils;
import com.calnovik.baselib.Utils.DoubleMath;
import com.calnovik.baselib.events.RxBus;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.image.GlideManager;
import com.calnovik.baselib.image.GlideRoundedCornersTransform;
import com.calnovik.baselib.pay.PayListener;
import com.calnovik.baselib.pay.PayUtils;
import com.calnovik.baselib.pay.wxpay.WxPayConfig;
import com.calnovik.baselib.view.PayPasswordEditText;
import com.calnovik.baselib.view.PayPasswordView;
import com.calnovik.baselib.view.TopBarView;
import com.jalsatec.app.R;
import com.jalsatec.app.address.ui.AddressListActivity;
import com.jalsatec.app.busevent.AddressEvent;
import com.jalsatec.app.http.bean.AddressBean;
import com.jalsatec.app.http.bean.AddressListBean;
import com.jalsatec.app.http.bean.OrderBean;
import com.jalsatec.app.http.bean.ShopDetailsBean;
import com.jalsatec.app.http.bean.WxPayConfigBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.user.ui.ChargeActivity;
import com.jalsatec.app.user.ui.UpdatePayPassActivity;
import com.jalsatec.app.user.ui.WebViewActivity;
import com.jalsatec.app.utils.DataUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class DownOrderActivity extends BaseActivity implements HttpCallBase.HttpCallResponse, PayPasswordView.PasswordInputListener, PayListener {
    private TopBarView mTopView;
    private TextView mUserName;
    private TextView mUserMobile;
    private TextView mAddress;
    private RelativeLayout mSelectAddress;
    private ImageView mMoreAddress;
    private RelativeLayout mAddAddress;
    private ImageView mShopImage;
    private TextView mSHopName;
    private TextView mPrice;
    private TextView mNeedPrice;
    private TextView mAgreement1;
    private TextView mAgreement2;
    private TextView mSizeTx;
    private TextView mCountTx;
    private TextView mBuy;

    /**
     * Zero means no address is chosen, and the buy button refuses to create an order while it is
     * zero.
     */
    private int mAddressID = 0;//地址ID

    /**
     * Request tags are passed to HttpCall and handed back to onSuccess/onFail, which use them to
     * tell which request finished.
     */
    private String GET_ADDRESS_TAG = "GET_ADDRESS_TAG";
    private String DOWN_ORDER_TAG = "DOWN_ORDER_TAG";
    private String PAIDIAN_PAY_TAG = "PAIDIAN_PAY_TAG";
    private String GET_WX_PAY_CONFIG = "GET_WX_PAY_CONFIG";
    private int mRegularID = 0;
    private String mSize;
    private int mCount = 0;

    private ShopDetailsBean mData;
    /**
     * Order created by the first buy tap. Once it is set, further buy taps go straight to the
     * payment choice. It is cleared when WeChat payment succeeds.
     */
    private OrderBean mOrderData;

    /**
     * Password sheet for PD payment, built on first use in showPDPay and reused afterwards;
     * mPaypassEdit is its input field.
     */
    private BottomSheetDialog mContainer;
    private PayPasswordEditText mPaypassEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the address event subscription registered in setListener, so the bus stops
        // delivering events to this activity.
        RxBus.getIntance().unSubscribe(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.order_downorder_layout);
        mTopView = getViewById(R.id.top_view);
        mUserName = getViewById(R.id.user_name);
        mUserMobile = getViewById(R.id.user_mobile);
        mAddress = getViewById(R.id.address);
        mSelectAddress = getViewById(R.id.select_address);
        mMoreAddress = getViewById(R.id.more_address);
        mAddAddress = getViewById(R.id.add_address);
        mShopImage = getViewById(R.id.image);
        mSHopName = getViewById(R.id.name);
        mPrice = getViewById(R.id.price);
        mNeedPrice = getViewById(R.id.need_price);
        mAgreement1 = getViewById(R.id.agreement_1);
        mAgreement2 = getViewById(R.id.agreement_2);
        mSizeTx = getViewById(R.id.size);
        mCountTx = getViewById(R.id.count);
        mBuy = getViewById(R.id.buy);
        setListener();

        // The address list request starts before the intent extras are read; its reply is handled
        // in onGetAddress.
        getAddress();

        mRegularID = getIntent().getIntExtra("regular_id", 0);

        mSize = getIntent().getStringExtra("size");
        // A missing count extra defaults to one item.
        mCount = getIntent().getIntExtra("count", 1);
        String json = getIntent().getStringExtra("info");
        // The product arrives as JSON under the info extra, and later steps read its name, price,
        // image and ID from it.
        mData = new Gson().fromJson(json, ShopDetailsBean.class);

        mSHopName.setText(mData.getName());
        // Non-VIP users (flag 0) pay the regular price and others the VIP price, each multiplied
        // by the quantity. For a unit price of 12.5 and a count of 3, both labels show 37.5.
        if (DataUtils.getInstance().getUserInfo().isVip() == 0) {
            mPrice.setText(DoubleMath.mul(Double.valueOf(mData.getPrice()), mCount) + "");
            mNeedPrice.setText(DoubleMath.mul(Double.valueOf(mData.getPrice()), mCount) + "");
        } else {
            mPrice.setText(DoubleMath.mul(Double.valueOf(mData.getVipPrice()), mCount) + "");
            mNeedPrice.setText(DoubleMath.mul(Double.valueOf(mData.getVipPrice()), mCount) + "");
        }

        mCountTx.setText("数量" + mCount);
        mSizeTx.setText(mSize);

        GlideManager.getInstance().setRoundPhoto(mShopImage, R.drawable.image_holder, this, mData.getCoverImage(), 5, GlideRoundedCornersTransform.CornerType.ALL);

    }

    @Override
    protected void setListener() {
        mTopView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                switch (action) {
                    // Top bar action code 2 closes the screen.
                    case 2:
                        finish();
                        break;
                }
            }
        });
        // The add, more and select address views all open the address list, and a pick made there
        // comes back as an AddressEvent.
        mAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.toActivity(DownOrderActivity.this, AddressListActivity.class);
            }
        });
        mMoreAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.toActivity(DownOrderActivity.this, AddressListActivity.class);
            }
        });
        mSelectAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.toActivity(DownOrderActivity.this, AddressListActivity.class);
            }
        });
        mBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAddressID == 0) {
                    showShortToast("请选择收货地址");
                    return;
                }
                if (mOrderData == null) {
                    // Creates the order from the product ID, the spec ID and quantity from the
                    // intent, and the chosen address. The reply goes to onDownOrder, which stores
                    // it and opens the payment choice.
                    HttpCall.newInstance(DownOrderActivity.this, DOWN_ORDER_TAG).buyShop(mData.getID(), 1, mRegularID, 2, mAddressID, mCount);
                } else {
                    showPayView();
                }

            }
        });
        // A selected address replaces the shown one. A deleted address clears the panel only if it
        // is the one currently chosen, so deleting any other entry leaves the selection alone.
        RxBus.getIntance().registerRxBus(this, AddressEvent.class, new Consumer<AddressEvent>() {
            @Override
            public void accept(AddressEvent addressEvent) throws Exception {
                if (addressEvent.getType() == AddressEvent.EVENT_SELECTED) {
                    showAddress(addressEvent.getData());
                } else if (addressEvent.getType() == AddressEvent.EVENT_DELETE) {
                    if (mAddressID == addressEvent.getData().getID()) {
                        showAddress(null);
                    }
                }
            }
        });
        mAgreement1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement and privacy texts open in the in-app web view.
                ActivityUtils.buildUtils(DownOrderActivity.this, WebViewActivity.class).setString("url", "http://h5.shop.example/platformAgree.html").navigation();
            }
        });
        mAgreement2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.buildUtils(DownOrderActivity.this, WebViewActivity.class).setString("url", "http://h5.shop.example/privacyPolicy.html").navigation();
            }
        });
    }

    @Override
    public void onSuccess(Object response, String from, String msg) {
        // The loading dialog is hidden before dispatch, so any reply, including the PD payment
        // started in onInputFull, clears it.
        hidLoadDiaLog();
        if (from == GET_ADDRESS_TAG) {
            onGetAddress((AddressListBean) response);
        } else if (from == DOWN_ORDER_TAG) {
            onDownOrder((OrderBean) response);
        } else if (from == PAIDIAN_PAY_TAG) {
            showShortToast("支付成功");
            finish();
        } else if (from == GET_WX_PAY_CONFIG) {
            onGetWxConfig((WxPayConfigBean) response);
        }
    }

    @Override
    public void onFail(ApiException e, String from, String msg) {
        // Only PD payment and order creation failures are reported. Failures of the address or
        // WeChat config requests only hide the loading dialog.
        hidLoadDiaLog();
        if (from == PAIDIAN_PAY_TAG || from == DOWN_ORDER_TAG) {
            showShortToast(e.getMessage());
        }
    }

    private void getAddress() {
        HttpCall.newInstance(this, GET_ADDRESS_TAG).addressList();

    }

    private void onGetAddress(AddressListBean data) {
        AddressBean selectAddress = null;
        // Walks the list keeping the current entry and stops at the first default one. The default
        // wins, and the last entry is used when none is default. With A, B(default), C it picks B;
        // with only A and C it picks C. An empty list leaves null, which shows the add-address
        // panel.
        for (AddressBean bean : data.getList()) {
            selectAddress = bean;
            if (bean.isDefault() == 1) {
                break;
            }
        }
        showAddress(selectAddress);
    }

    private void showAddress(AddressBean selectAddress) {
        // A null address or one with ID 0 counts as none. In that case the add panel shows and
        // mAddressID resets to 0, which blocks buying.
        if (selectAddress != null && selectAddress.getID() != 0) {
            mAddAddress.setVisibility(View.GONE);
            mSelectAddress.setVisibility(View.VISIBLE);

            mUserName.setText(selectAddress.getUserName());
            mUserMobile.setText(selectAddress.getMobile());
            mAddress.setText(selectAddress.getRegionName());
            mAddressID = selectAddress.getID();
        } else {
            mAddAddress.setVisibility(View.VISIBLE);
            mSelectAddress.setVisibility(View.GONE);
            mAddressID = 0;
        }
    }

    private void onDownOrder(OrderBean mOrderData) {
        this.mOrderData = mOrderData;
        showPayView();
    }

    private void showPayView() {
        List<String> list = new ArrayList<>();
        list.add("微信支付");
        list.add("PD支付");

        // Position 0 is WeChat and any other position is PD, matching the order of the list above.
        StyledDialog.buildBottomItemDialog(list, "", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                if (position == 0) {
                    // This loading indicator stays up until one of the PayListener callbacks
                    // dismisses it.
                    StyledDialog.buildMdLoading().show();
                    getWxPayConfig();
                } else {
                    showPDPay();
                }
            }
        }).show();
    }

    private void getWxPayConfig() {
        // Asks the server for WeChat payment parameters for the stored order number. It needs
        // mOrderData, which exists only after the order has been created.
        HttpCall.newInstance(this, GET_WX_PAY_CONFIG).wxpayConfig(mOrderData.getOrderNumber(), 2, mAddressID);
    }


    private void onGetWxConfig(WxPayConfigBean response) {
        // Copies the server's payment fields into the WeChat config one to one and hands it to
        // PayUtils, which reports back through onPaySuccess, onPayCancel or onPayFail.
        WxPayConfig config = new WxPayConfig();
        config.appId = response.getAppid();
        config.noncestr = response.getNoncestr();
        config.packagex = response.getPackageX();
        config.partnerid = response.getPartnerid();
        config.prepayid = response.getPrepayid();
        config.sign = response.getSign();
        config.timestamp = response.getTimestamp();
        config.context = AppUtils.getContext();
        PayUtils.getInstance().wxPay(config, this);
    }

    private void showPDPay() {
        // Without a payment password (flag 0), the user is sent to set one instead of paying.
        if (DataUtils.getInstance().getUserInfo().hasSetPayPass() == 0) {
            ActivityUtils.toActivity(this, UpdatePayPassActivity.class);
            return;
        }
        // The order price is compared with the sum of available and frozen balance. For a price of
        // 100, a balance of 60 and 30 frozen, 100 > 90, so the user is told the balance is short
        // and sent to recharge.
        if (Double.valueOf(mOrderData.getOrderPrice()) > (Double.valueOf(DataUtils.getInstance().getUserInfo().getPaiDian()) + Double.valueOf(DataUtils.getInstance().getUserInfo().getFreezePaiDian()))) {
            showShortToast("拍点不足");
            ActivityUtils.toActivity(this, ChargeActivity.class);
            return;
        }
        // The password sheet is inflated once and reused. The field is cleared on every show so an
        // earlier entry is not resubmitted.
        if (mContainer == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.order_paidian_pay_layout, null);
            PayPasswordView payPasswordView = (PayPasswordView) view.findViewById(R.id.password_view);
            mPaypassEdit = (PayPasswordEditText) view.findViewById(R.id.pass_edit);
            payPasswordView.setEditText(mPaypassEdit, this);
            mContainer = new BottomSheetDialog(this);
            mContainer.setContentView(view);
        }
        mPaypassEdit.setText("");
        mContainer.show();
    }

    @Override
    public void onPaySuccess() {
        showShortToast("支付成功");
        StyledDialog.dismissLoading();
        // Clears the order reference before the screen closes.
        mOrderData = null;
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
    public void onInputFull(String passText) {
        mContainer.dismiss();
        HttpCall.newInstance(this, PAIDIAN_PAY_TAG).paidianPay(mOrderData.getOrderNumber(), passText, mAddressID);
        showLoadDiaLog("支付中");
    }

    @Override
    public void onCancel() {
        // Cancel only closes the sheet. mOrderData stays, so the next buy tap offers payment for
        // the same order.
        mContainer.dismiss();
    }
}
