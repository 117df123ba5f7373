/*
 * Checkout screen that lists the goods being bought, grouped by merchant, picks a delivery
 * address, applies coupon balance per item, places the order and then takes payment. The goods
 * come either from one item passed in the launching Intent (buy-now) or from the selected entries
 * of the server-side shopping cart. Every server call goes through HttpCall with a tag, and
 * onSuccess dispatches the result by that tag, so each request method has a matching on...
 * handler. The address is loaded from the server on start and kept current through RxBus
 * AddressEvent messages. After an order is created, payment runs through WeChat (answered via the
 * PayListener methods) or through a password sheet that posts a PaiDian payment.
 */
package com.jalsatec.app.main.ui;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.Utils.AppUtils;
import com.calnovik.baselib.Utils.DoubleMath;
import com.calnovik.baselib.Utils.StringUtils;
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
import com.jalsatec.app.address.ui.AddAddressActivity;
import com.jalsatec.app.address.ui.AddressListActivity;
import com.jalsatec.app.busevent.AddressEvent;
import com.jalsatec.app.http.bean.AddressBean;
import com.jalsatec.app.http.bean.AddressListBean;
import com.jalsatec.app.http.bean.MallShopDetailsBean;
import com.jalsatec.app.http.bean.OrderBean;
import com.jalsatec.app.http.bean.ShopCartItemBean;
import com.jalsatec.app.http.bean.ShopCartMerchantBean;
import com.jalsatec.app.http.bean.UserBean;
import com.jalsatec.app.http.bean.WxPayConfigBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.main.adapter.CashTableAdapter;
import com.jalsatec.app.main.callback.CashTableCallback;
import com.jalsatec.app.user.ui.ChargeActivity;
import com.jalsatec.app.user.ui.UpdatePayPassActivity;
import com.jalsatec.app.user.ui.WebViewActivity;
import com.jalsatec.app.utils.DataUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own HTTP, adapter-coupon, password-input and payment callback, so all results land
 * back in this instance.
 */
public class CashTableActivity extends BaseActivity implements HttpCallBase.HttpCallResponse, CashTableCallback, PayPasswordView.PasswordInputListener, PayListener {
    private TopBarView mTopView;
    private RelativeLayout mEmptyAddress;
    private RelativeLayout mAddress;
    private MyListView mShopList;
    private TextView mTotalPrice;
    private TextView mPay;
    private CashTableAdapter mAdapter;
    /**
     * Shared with mAdapter by reference, so it is only ever cleared and refilled, never
     * reassigned, or the list would stop updating.
     */
    private List<ShopCartMerchantBean> mData;
    /**
     * Cart IDs whose coupon toggle is on, in the order they were turned on; that order decides
     * which item draws the coupon balance first. In buy-now mode the single item has cart ID 0.
     */
    private List<Integer> mUseCoupon;

    private BottomSheetDialog mContainer;
    private PayPasswordEditText mPaypassEdit;

    //地址信息
    private TextView mAddressName;
    private TextView mAddressmobile;
    private TextView mAddressDetails;


    /**
     * Zero means no usable address; downOrder refuses to submit while it is zero.
     */
    private int mAddressID;

    private TextView mAgreement1;
    private TextView mAgreement2;


    private int mBuyType = 0;//0商城立即购买（一个商品），1购物车下单

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.cash_table_layout);
        mTopView = getViewById(R.id.top_view);
        mEmptyAddress = getViewById(R.id.add_address);
        mAddress = getViewById(R.id.address_layout);
        mShopList = getViewById(R.id.shop_list);
        mTotalPrice = getViewById(R.id.total_price);
        mPay = getViewById(R.id.pay);


        mAddressName = getViewById(R.id.user_name);
        mAddressmobile = getViewById(R.id.mobile);
        mAddressDetails = getViewById(R.id.address);

        mAgreement1 = getViewById(R.id.agreement_1);
        mAgreement2 = getViewById(R.id.agreement_2);

        mUseCoupon = new ArrayList<>();
        mData = new ArrayList<>();

        mAdapter = new CashTableAdapter(mData, this, this);
        mShopList.setAdapter(mAdapter);
        mShopList.setDivider(null);

        setListener();

        // Address pages report back through these events rather than activity results. A newly
        // added address is only loaded when nothing is shown yet, and update or delete events only
        // matter when they concern the address currently shown.
        RxBus.getIntance().registerRxBus(this, AddressEvent.class, new Consumer<AddressEvent>() {
            @Override
            public void accept(AddressEvent addressEvent) throws Exception {
                if (addressEvent.getType() == AddressEvent.EVENT_SELECTED) {
                    showAddress(addressEvent.getData());
                } else if (mAddressID == 0 && addressEvent.getType() == AddressEvent.EVENT_ADD) {
                    getAddress();
                } else if (addressEvent.getType() == AddressEvent.EVENT_UPDATE && mAddressID == addressEvent.getData().getID()) {
                    showAddress(addressEvent.getData());
                } else if (addressEvent.getType() == AddressEvent.EVENT_DELETE && mAddressID == addressEvent.getData().getID()) {
                    // Reset before refetching so the reloaded list picks the default, or the last
                    // address, in place of the deleted one.
                    mAddressID = 0;
                    getAddress();
                }
            }
        });

        mBuyType = getIntent().getIntExtra("buy_type", 0);

        if (mBuyType == 1) {
            getShopBag();
        } else {
            //商城立即支付
            UserBean user = DataUtils.getInstance().getUserInfo();
            int kits_id = getIntent().getIntExtra("kits_id", 0);
            String regular = getIntent().getStringExtra("regular");
            String shop = getIntent().getStringExtra("shop");
            int count = getIntent().getIntExtra("count", 0);

            // Buy-now mode rebuilds a one-merchant, one-item cart locally from the JSON of the
            // product details, so the adapter and the coupon code can treat both modes alike.
            MallShopDetailsBean shopBean = new Gson().fromJson(shop, MallShopDetailsBean.class);

            ShopCartMerchantBean merchantBean = new ShopCartMerchantBean();
            merchantBean.setMerchantName(shopBean.getMerchantName());

            List<ShopCartItemBean> shops = new ArrayList<>();
            ShopCartItemBean itemBean = new ShopCartItemBean();
            itemBean.setShopID(shopBean.getID());
            itemBean.setPrice(Double.valueOf(shopBean.getPrice()));
            itemBean.setVipPrice(Double.valueOf(shopBean.getVipPrice()));
            itemBean.setDiamVipPrice(shopBean.getDiamVipPrice().doubleValue());
            itemBean.setCouponPrice(shopBean.getCouponPrice());
            itemBean.setCoverImg(shopBean.getCoverImage());
            itemBean.setDiscount(0);
            itemBean.setShopName(shopBean.getName());
            itemBean.setKitsID(kits_id);
            itemBean.setRegular(regular);
            itemBean.setCount(count);
            // Cart ID 0 marks the item as not coming from the cart; coupon toggling uses this
            // value as its key.
            itemBean.setCartID(0);

            // Price tier: a non-VIP user pays price, VIP grade 1 pays vipPrice, and any other
            // grade pays the diamond price; onGetShopBag repeats the same rule.
            if (user.isVip() == 0) {
                itemBean.setOriPrice(itemBean.getPrice());
            } else if (user.getVipGrade() == 1) {
                itemBean.setOriPrice(itemBean.getVipPrice());
            } else {
                itemBean.setOriPrice(itemBean.getDiamVipPrice());
            }

            // Full price is unit price times quantity, e.g. 19.9 × 2 gives 39.8, which also
            // becomes the shown total.
            itemBean.setFullPrice(DoubleMath.mul(itemBean.getOriPrice(), count));

            shops.add(itemBean);

            merchantBean.setShop(shops);

            mData.add(merchantBean);
            mAdapter.notifyDataSetChanged();
            mTotalPrice.setText("¥" + DoubleMath.mul(itemBean.getOriPrice(), count));
        }

        // Runs in both modes; its result fills the address block through onGetAddress.
        getAddress();
    }

    @Override
    public void onDestroy() {
        // Unsubscribed before super so the address handler cannot touch views of a destroyed
        // screen.
        RxBus.getIntance().unSubscribe(CashTableActivity.this);
        super.onDestroy();
    }

    @Override
    protected void setListener() {
        mTopView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Only action 2 from the top bar is handled, and it closes the screen.
                if (action == 2) {
                    finish();
                }
            }
        });

        mPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downOrder();
            }
        });

        mEmptyAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty block opens the add page and the filled block opens the list; either
                // result comes back through the RxBus handler registered in initView.
                ActivityUtils.toActivity(CashTableActivity.this, AddAddressActivity.class);
            }
        });
        mAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.toActivity(CashTableActivity.this, AddressListActivity.class);
            }
        });

        mAgreement1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.buildUtils(CashTableActivity.this, WebViewActivity.class)
                        .setString("url", "http://h5.shop.example/platformAgree.html").navigation();
            }
        });
        mAgreement2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.buildUtils(CashTableActivity.this, WebViewActivity.class)
                        .setString("url", "http://h5.shop.example/privacyPolicy.html").navigation();
            }
        });
    }

    private String GET_SHOP_BAG_TAG = "GET_SHOP_BAG_TAG";
    private String DOWN_ORDER_TAG = "DOWN_ORDER_TAG";
    private String GET_ADDRESS_TAG = "GET_ADDRESS_TAG";
    private String PAIDIAN_PAY_TAG = "PAIDIAN_PAY_TAG";
    private String GET_WX_PAY_CONFIG = "GET_WX_PAY_CONFIG";

    @Override
    public void onSuccess(Object result, String requestTag, String message) {
        // Each branch casts result to the type the matching request returns, so a tag must never
        // be reused for another call.
        if (requestTag == GET_SHOP_BAG_TAG) {
            onGetShopBag((List<ShopCartMerchantBean>) result);
        } else if (requestTag == GET_ADDRESS_TAG) {
            onGetAddress((AddressListBean) result);
        } else if (requestTag == DOWN_ORDER_TAG) {
            onDownOrder((OrderBean) result);
        } else if (requestTag.equals(PAIDIAN_PAY_TAG)) {
            hidLoadDiaLog();
            showShortToast("支付成功");
            finish();
        } else if (requestTag.equals(GET_WX_PAY_CONFIG)) {
            onGetWxConfig((WxPayConfigBean) result);
        }
    }

    @Override
    public void onFail(ApiException e, String requestTag, String message) {
        // Any failed request hides the loading dialog and shows the server message, whatever its
        // tag.
        hidLoadDiaLog();
        showShortToast(e.getMessage());
    }

    private void getShopBag() {
        HttpCall.newInstance(this, GET_SHOP_BAG_TAG).getShopCartList();
    }

    /**
     * Keeps only cart entries marked selected in DataUtils, and drops a merchant with no selected
     * entry, so mData holds exactly what is being bought.
     */
    private void onGetShopBag(List<ShopCartMerchantBean> result) {
        mData.clear();

        UserBean user = DataUtils.getInstance().getUserInfo();
        for (ShopCartMerchantBean itemBean : result) {
            List<ShopCartItemBean> shops = new ArrayList<>();
            for (ShopCartItemBean shopBean : itemBean.getShop()) {
                if (DataUtils.getInstance().isShopBagSelect(shopBean.getCartID())) {
                    if (user.isVip() == 0) {
                        shopBean.setOriPrice(shopBean.getPrice());
                    } else if (user.getVipGrade() == 1) {
                        shopBean.setOriPrice(shopBean.getVipPrice());
                    } else {
                        shopBean.setOriPrice(shopBean.getDiamVipPrice());
                    }
                    shops.add(shopBean);
                }
            }
            if (shops.size() > 0) {
                ShopCartMerchantBean merchantBean = new ShopCartMerchantBean();
                merchantBean.setMerchantName(itemBean.getMerchantName());
                merchantBean.setShop(shops);
                mData.add(merchantBean);
            }

        }


        mAdapter.notifyDataSetChanged();

        // Discounts are reset and the total is the plain sum of unit price × count, e.g. 12.5 × 2
        // plus 5 × 1 gives 30.
        double totalPrice = 0;
        for (ShopCartMerchantBean itemBean : mData) {
            for (ShopCartItemBean shopBean : itemBean.getShop()) {
                shopBean.setDiscount(0);
                shopBean.setFullPrice(DoubleMath.mul(shopBean.getOriPrice(), shopBean.getCount()));

                totalPrice = DoubleMath.add(totalPrice, DoubleMath.mul(shopBean.getOriPrice(), shopBean.getCount()));
            }
        }
        mTotalPrice.setText("¥" + totalPrice);
    }


    private void getAddress() {
        HttpCall.newInstance(this, GET_ADDRESS_TAG).addressList();
    }

    /**
     * Takes the first address flagged default and otherwise the last in the list; an empty list
     * leaves null, which shows the add-address prompt.
     */
    private void onGetAddress(AddressListBean result) {
        // Default address, otherwise the last one in the list
        AddressBean addressBean = null;
        for (AddressBean bean : result.getList()) {
            addressBean = bean;
            if (bean.isDefault() == 1) {
                break;
            }
        }

        showAddress(addressBean);

    }

    private void showAddress(AddressBean addressBean) {
        // Null or ID 0 both count as no address, and the ID is cleared so ordering stays blocked.
        if (addressBean == null || addressBean.getID() == 0) {
            mAddressID = 0;
            mAddress.setVisibility(View.INVISIBLE);
            mEmptyAddress.setVisibility(View.VISIBLE);
        } else {
            mAddress.setVisibility(View.VISIBLE);
            mEmptyAddress.setVisibility(View.INVISIBLE);
            mAddressName.setText(addressBean.getUserName());
            mAddressmobile.setText(addressBean.getMobile());
            mAddressDetails.setText(addressBean.getRegionName());

            mAddressID = addressBean.getID();
        }
    }

    private void downOrder() {
        if (mAddressID == 0) {
            showShortToast("请选择收货地址");
            return;
        }

        // The cart IDs come from the selection stored in DataUtils, not from mData, and are joined
        // into one string by StringUtils.ListToStr.
        String shopCartIDS = StringUtils.ListToStr(DataUtils.getInstance().getShopSelect());
        if (mBuyType == 1) {
            HttpCall.newInstance(this, DOWN_ORDER_TAG).downShopCartOrder(shopCartIDS,
                    StringUtils.ListToStr(mUseCoupon), mAddressID);
        } else {
            // Buy-now sends only the first item of the first merchant, with coupon use as a 1/0
            // flag; the guards return silently if nothing was built.
            if (mData.size() == 0) return;
            ShopCartMerchantBean merchantBean = mData.get(0);
            if (merchantBean.getShop() == null || merchantBean.getShop().size() == 0) return;
            ShopCartItemBean shopCartItemBean = merchantBean.getShop().get(0);
            HttpCall.newInstance(this, DOWN_ORDER_TAG).downMallShopOrder(shopCartItemBean.getShopID(), shopCartItemBean.getKitsID(),
                    shopCartItemBean.getCount(), mUseCoupon.size() > 0 ? 1 : 0, mAddressID);
        }
    }

    /**
     * First toggles cartId in mUseCoupon, removing it if present and appending it otherwise, then
     * recomputes every item's discount and the total from the user's coupon balance.
     */
    @Override
    public void onClickCoupon(int cartId) {
        List<Integer> newList = new ArrayList<>();

        boolean haveExist = false;
        for (Integer id : mUseCoupon) {
            if (id == cartId) {
                haveExist = true;
                continue;
            }
            newList.add(id);
        }
        if (!haveExist) {
            newList.add(cartId);
        }
        mUseCoupon.clear();
        mUseCoupon.addAll(newList);

        // The balance is drawn down per unit, items taken in the order of mUseCoupon, so items
        // turned on earlier are covered first.
        double totalCoupon = DataUtils.getInstance().getUserInfo().getCoupon();
        double totalPrice = 0;
        for (Integer id : mUseCoupon) {
            for (ShopCartMerchantBean itemBean : mData) {
                for (ShopCartItemBean shopBean : itemBean.getShop()) {
                    Double oriPrice = shopBean.getOriPrice();
                    // Per-unit amount taken from the balance: unit price minus the item's coupon
                    // price.
                    double coupons = DoubleMath.sub(oriPrice, shopBean.getCouponPrice());

                    if (id == shopBean.getCartID()) {
                        shopBean.setDiscount(0);
                        shopBean.setUseCoupon(false);
                        // Only the item just toggled stops the whole recompute when the balance is
                        // zero, and it is unticked again. Items selected earlier just draw what is
                        // left.
                        if (id == cartId && totalCoupon == 0) {
                            showShortToast("代金券不足");
                            // id is an Integer, so this removes that value rather than the element
                            // at that index. The early return leaves the adapter and total as they
                            // were.
                            mUseCoupon.remove(id);
                            return;
                        }

                        double fullPrice = 0;

                        // Example: balance 20, unit price 10, coupon price 2, count 3, so 8 per
                        // unit. Units one and two take 8 each and leave 4. Unit three falls to the
                        // else branch: 10 − 4 = 6 is added to the total, the discount becomes 20,
                        // the full price 26, and the balance 0.
                        for (int i = 0; i < shopBean.getCount(); i++) {
                            if (totalCoupon >= coupons) {//代金券充足
                                shopBean.setDiscount(DoubleMath.add(shopBean.getDiscount(), coupons));
                                totalCoupon = DoubleMath.sub(totalCoupon, coupons);
                                fullPrice = DoubleMath.add(fullPrice, coupons);
                                shopBean.setUseCoupon(true);
                            } else {
                                // Once the balance is short, the remainder is used up and the
                                // unit's uncovered part goes into the total; later units then add
                                // their whole unit price, since the balance stays 0.
                                totalPrice = DoubleMath.add(totalPrice, DoubleMath.sub(oriPrice, totalCoupon));
                                shopBean.setDiscount(DoubleMath.add(shopBean.getDiscount(), totalCoupon));
                                fullPrice = DoubleMath.add(fullPrice, oriPrice);
                                shopBean.setUseCoupon(true);
                                totalCoupon = 0;
                            }
                        }
                        shopBean.setFullPrice(fullPrice);
                    }
                }
            }
        }

        // Items whose toggle is off are reset to no discount and add unit price × count to the
        // total.
        for (ShopCartMerchantBean itemBean : mData) {
            for (ShopCartItemBean shopBean : itemBean.getShop()) {
                if (!mUseCoupon.contains(shopBean.getCartID())) {
                    shopBean.setUseCoupon(false);
                    totalPrice = DoubleMath.add(totalPrice, DoubleMath.mul(shopBean.getOriPrice(), shopBean.getCount()));
                    shopBean.setDiscount(0);
                    shopBean.setFullPrice(DoubleMath.mul(shopBean.getOriPrice(), shopBean.getCount()));
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        mTotalPrice.setText("¥" + totalPrice);
    }

    /**
     * Set by onDownOrder and read by both payment paths for the order number and price.
     */
    private OrderBean mOrderData;

    private void onDownOrder(OrderBean result) {
        mOrderData = result;


        // A pay state of 8 is treated as already settled, so the screen closes without offering
        // payment.
        if (mOrderData.getPayStates() == 8) {
            showShortToast("购买成功");
            finish();
        } else {
            showPayView();
        }
    }

    private void showPayView() {
        List<CharSequence> items = new ArrayList<>();
        items.add("微信支付");
        items.add("PD支付");
        // Item 0 starts WeChat pay with a loading dialog, and any other item opens the password
        // sheet. The bottom button cancels and leaves the screen, with the order already created.
        StyledDialog.buildBottomItemDialog(items, "", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence charSequence, int i) {
                if (i == 0) {
                    StyledDialog.buildMdLoading().show();
                    getWxPayConfig();
                } else {
                    showPDPay();
                }
            }

            @Override
            public void onBottomBtnClick() {
                showShortToast("支付取消");
                finish();
            }
        }).show();
    }

    private void getWxPayConfig() {
        // The order number and address ID are sent with a fixed 2; the answer goes to
        // onGetWxConfig.
        HttpCall.newInstance(CashTableActivity.this, GET_WX_PAY_CONFIG)
                .wxpayConfig(mOrderData.getOrderNumber(), 2, mAddressID);
    }

    /**
     * Copies the server's signed fields into WxPayConfig as they are. The outcome comes back
     * through onPaySuccess, onPayCancel or onPayFail, which also close the loading dialog opened
     * in showPayView.
     */
    private void onGetWxConfig(WxPayConfigBean result) {
        WxPayConfig payConfig = new WxPayConfig();
        payConfig.appId = result.getAppid();
        payConfig.noncestr = result.getNoncestr();
        payConfig.packagex = result.getPackageX();
        payConfig.partnerid = result.getPartnerid();
        payConfig.prepayid = result.getPrepayid();
        payConfig.sign = result.getSign();
        payConfig.timestamp = result.getTimestamp();

        payConfig.context = AppUtils.getContext();

        PayUtils.getInstance().wxPay(payConfig, CashTableActivity.this);
    }

    private void showPDPay() {
        // A user without a pay password is sent to set one, and must pick PD pay again afterwards.
        if (DataUtils.getInstance().getUserInfo().hasSetPayPass() == 0) {
            ActivityUtils.toActivity(this, UpdatePayPassActivity.class);
            return;
        }

        // Frozen PaiDian counts towards the balance; e.g. an order of 50 against 30 plus 15 frozen
        // is refused and the charge page opens.
        if (Double.valueOf(mOrderData.getOrderPrice()) > (Double.valueOf(DataUtils.getInstance().getUserInfo().getPaiDian()) +
                Double.valueOf(DataUtils.getInstance().getUserInfo().getFreezePaiDian()))) {
            showShortToast("拍点不足");
            ActivityUtils.toActivity(this, ChargeActivity.class);
            return;
        }

        // The sheet is built once and reused; clearing the field on each show keeps digits from an
        // earlier attempt out.
        if (mContainer == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.order_paidian_pay_layout, null);
            PayPasswordView passwordView = view.findViewById(R.id.password_view);
            mPaypassEdit = view.findViewById(R.id.pass_edit);
            passwordView.setEditText(mPaypassEdit, this);


            mContainer = new BottomSheetDialog(CashTableActivity.this);
            mContainer.setContentView(view);
        }
        mPaypassEdit.setText("");
        mContainer.show();
    }


    @Override
    public void onPaySuccess() {
        showShortToast("支付成功");
        StyledDialog.dismissLoading();
        // Cleared only on success, so after cancel or failure the same order can still be paid
        // from the chooser.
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
    public void onInputFull(String result) {
        // The sheet is closed before the request. The loading dialog shown here is hidden in
        // onSuccess for PAIDIAN_PAY_TAG, or in onFail.
        mContainer.dismiss();

        HttpCall.newInstance(CashTableActivity.this, PAIDIAN_PAY_TAG)
                .paidianPay(mOrderData.getOrderNumber(), result, mAddressID);

        showLoadDiaLog("支付中");
    }

    @Override
    public void onCancel() {
        // Only closes the sheet; mOrderData is kept, so the order can still be paid.
        mContainer.dismiss();
    }


    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

}
