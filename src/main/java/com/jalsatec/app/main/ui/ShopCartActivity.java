/*
 * Shows the shopping cart grouped by merchant and lets the user select items, change quantities,
 * delete items and go to checkout. Selection is not stored in the list data but in the DataUtils
 * singleton as a set of cart IDs. Each selection callback from ShopMerchantAdapter therefore
 * updates DataUtils, redraws the list and calls calPrice to recompute the total and the select-all
 * icon. Every request goes through HttpCall with a tag. onSuccess either loads the returned
 * merchant list or, after a quantity change or delete, requests the cart again, so the list shown
 * is the server's last answer.
 */
package com.jalsatec.app.main.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.Utils.DoubleMath;
import com.calnovik.baselib.Utils.RefreshUtils;
import com.calnovik.baselib.Utils.StringUtils;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.view.MyListView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.ShopCartItemBean;
import com.jalsatec.app.http.bean.ShopCartMerchantBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.main.adapter.ShopMerchantAdapter;
import com.jalsatec.app.main.callback.ShopBagCallback;
import com.jalsatec.app.utils.DataUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShopCartActivity extends BaseActivity implements HttpCallBase.HttpCallResponse, ShopBagCallback {
    private SmartRefreshLayout mRefresh;
    private MyListView mListView;
    private ImageView mSelectAll;
    private TextView mTotalPrice, mOperate;
    /**
     * True while edit mode is on. The bottom button then deletes the selected items instead of
     * opening checkout, and the edit label reads cancel.
     */
    private boolean mInDelete = false;
    /**
     * Merchant groups from the last cart response. The adapter holds this same list, so it is
     * cleared and refilled in place rather than replaced.
     */
    private List<ShopCartMerchantBean> mData;
    private ShopMerchantAdapter mAdapter;

    /**
     * Each request carries one of these tags so onSuccess can route its response. Add, remove and
     * delete responses trigger a reload of the cart; a delete also clears the selection.
     */
    private String GET_SHOP_BAG_TAG = "GET_SHOP_BAG_TAG";
    private String ADD_SHOP_TAG = "ADD_SHOP_TAG";
    private String REMOVE_SHOP_TAG = "REMOVE_SHOP_TAG";
    private String DELETE_SHOP_TAG = "DELETE_SHOP_TAG";
    private ImageView mBack, mMessage;
    private TextView mEdit;
    private LinearLayout mEmpty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    public boolean isAllImage() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Selection is reset every time the screen returns, and the icon and total are reset to
        // match before the reload. On first launch initView has already requested the cart, so a
        // second cart request goes out here.
        DataUtils.getInstance().clearShopBagSelect();
        mSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.select_no));
        mTotalPrice.setText("¥0");
        getShopCart();
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.shop_cart_layout);
        mBack = getViewById(R.id.back);
        mEdit = getViewById(R.id.edit);
        mMessage = getViewById(R.id.message);
        mRefresh = getViewById(R.id.refresh);
        mListView = getViewById(R.id.shop_list);
        mSelectAll = getViewById(R.id.select_all);
        mTotalPrice = getViewById(R.id.total_price);
        mOperate = getViewById(R.id.operate);
        mData = new ArrayList<>();
        mAdapter = new ShopMerchantAdapter(mData,this,this);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        RefreshUtils.defaultRefresh(mRefresh, this);
        setListener();
        mTotalPrice.setText("¥0");
        // Starts with an empty selection so that a selection left in the singleton does not show
        // up as checked items or a total.
        DataUtils.getInstance().clearShopBagSelect();
        getShopCart();
    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches the labels between edit/checkout and cancel/delete. The selection
                // itself is kept across the switch.
                if (mInDelete) {
                    mInDelete = false;
                    mEdit.setText("编辑");
                    mOperate.setText("结算");
                } else {
                    mInDelete = true;
                    mEdit.setText("取消");
                    mOperate.setText("删除");
                }
            }
        });
        mSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Select-all acts as a toggle. If every item of every merchant is already
                // selected, everything is cleared; otherwise every cart ID is added. With an empty
                // cart no item fails the check, so the tap takes the clearing branch.
                boolean all = true;
                for (ShopCartMerchantBean bean : mData) {
                    for (ShopCartItemBean item : bean.getShop()) {
                        if (!DataUtils.getInstance().isShopBagSelect(item.getCartID())) {
                            all = false;
                            break;
                        }
                    }
                }
                if (all) {
                    DataUtils.getInstance().clearShopBagSelect();
                    mTotalPrice.setText("¥0");
                    mSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.select_no));
                } else {
                    DataUtils.getInstance().getUserInfo();
                    for (ShopCartMerchantBean bean : mData) {
                        for (ShopCartItemBean item : bean.getShop()) {
                            DataUtils.getInstance().addShopBagSelect(item.getCartID());
                        }
                    }
                    // calPrice shows the new total and switches the select-all icon to its
                    // selected image.
                    calPrice();
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        mOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mInDelete) {
                    // All selected cart IDs go out in one request. The cart reloads, with nothing
                    // selected, once the delete succeeds.
                    HttpCall.newInstance(ShopCartActivity.this, DELETE_SHOP_TAG).deleteShopCart(StringUtils.ListToStr(DataUtils.getInstance().getShopSelect()));
                } else {//结算
                    // Checkout needs at least one selected item; with none, the tap does nothing.
                    if(DataUtils.getInstance().getShopSelect().size() == 0){
                        return;
                    }
                    ActivityUtils.buildUtils(ShopCartActivity.this,CashTableActivity.class)
                            .setInt("buy_type",1)
                            .navigation();
                }
            }
        });
    }

    @Override
    public void onSuccess(Object response, String tag, String msg) {
        // Only the cart request carries a payload that is used. The other tags just trigger a
        // reload, and a delete also drops the selection, since the deleted cart IDs no longer
        // exist.
        if (tag.equals(GET_SHOP_BAG_TAG)) {
            onGetShopCart((List<ShopCartMerchantBean>) response);
        } else if (tag.equals(ADD_SHOP_TAG) || tag.equals(REMOVE_SHOP_TAG) || tag.equals(DELETE_SHOP_TAG)) {
            if (tag.equals(DELETE_SHOP_TAG)) {
                DataUtils.getInstance().clearShopBagSelect();
            }
            getShopCart();
        }
    }

    @Override
    public void onFail(ApiException e, String tag, String msg) {
        // Runs for any failed tag: it stops the refresh animation and shows the error text.
        RefreshUtils.finishRefresh(mRefresh, true);
        showShortToast(e.getMessage());
    }

    /**
     * Sums unit price times count over the selected items and shows the result. The select-all
     * icon is on only when the cart is non-empty and every item is selected. The unit price
     * depends on the user: isVip() == 0 uses getPrice, VIP grade 1 uses getVipPrice, and any other
     * grade uses getDiamVipPrice. For example, a selected item at 3.5 with count 2 plus one at 1.0
     * with count 1 gives 8.0, shown as ¥8.0.
     */
    private void calPrice() {
        double price = 0;
        boolean all = true;
        // An empty cart never shows the select-all icon as selected.
        if (mData.size() > 0) {
            all = true;
        } else {
            all = false;
        }
        for (ShopCartMerchantBean bean : mData) {
            for (ShopCartItemBean item : bean.getShop()) {
                if (DataUtils.getInstance().isShopBagSelect(item.getCartID())) {
                    DataUtils.getInstance().addShopBagSelect(item.getCartID());
                    if (DataUtils.getInstance().getUserInfo().isVip() == 0) {
                        price = DoubleMath.add(price, DoubleMath.mul(item.getPrice().doubleValue(), item.getCount()));
                    } else {
                        if (DataUtils.getInstance().getUserInfo().getVipGrade() == 1) {
                            price = DoubleMath.add(price, DoubleMath.mul(item.getVipPrice().doubleValue(), item.getCount()));
                        } else {
                            price = DoubleMath.add(price, DoubleMath.mul(item.getDiamVipPrice().doubleValue(), item.getCount()));
                        }
                    }
                } else {
                    all = false;
                }
            }
        }
        mTotalPrice.setText("¥" + price);
        if (all) {
            mSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.select_red));
        } else {
            mSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.select_no));
        }
    }

    @Override
    public void onSelectShop(int cartId) {
        // Tapping an item flips its cart ID in the selection. The list is then redrawn and the
        // total recomputed.
        if (DataUtils.getInstance().isShopBagSelect(cartId)) {
            DataUtils.getInstance().removeShopBagSelect(cartId);
        } else {
            DataUtils.getInstance().addShopBagSelect(cartId);
        }
        mAdapter.notifyDataSetChanged();
        calPrice();
    }

    @Override
    public void onSelectMerchant(int index) {
        // A merchant tap acts as select-all for that merchant's items only. If all of them are
        // selected they are all removed; otherwise all of them are added.
        ShopCartMerchantBean bean = mData.get(index);
        boolean merchantSelect = true;
        for (ShopCartItemBean item : bean.getShop()) {
            if (!DataUtils.getInstance().isShopBagSelect(item.getCartID())) {
                merchantSelect = false;
                break;
            }
        }
        for (ShopCartItemBean item : bean.getShop()) {
            if (merchantSelect) {
                DataUtils.getInstance().removeShopBagSelect(item.getCartID());
            } else {
                DataUtils.getInstance().addShopBagSelect(item.getCartID());
            }
        }
        mAdapter.notifyDataSetChanged();
        calPrice();
    }

    @Override
    public void onChangeShopNum(int cartId, int num) {
        // The adapter reports only a cart ID, so the shop and kit IDs that the request needs are
        // looked up in mData. If either stays zero, the item was not found or lacks that ID, and
        // no request is sent.
        int shopId = 0, kitsId = 0;
        for (ShopCartMerchantBean bean : mData) {
            for (ShopCartItemBean item : bean.getShop()) {
                if (item.getCartID() == cartId) {
                    shopId = item.getShopID();
                    kitsId = item.getKitsID();
                    break;
                }
            }
            if (shopId != 0 && kitsId != 0) {
                break;
            }
        }
        if (shopId == 0 || kitsId == 0) {
            return;
        }
        // num == 1 adds one unit and any other value removes one. Both calls use ADD_SHOP_TAG, so
        // either response reloads the cart without clearing the selection.
        if (num == 1) {
            HttpCall.newInstance(ShopCartActivity.this, ADD_SHOP_TAG).addShopCart(shopId, kitsId, 1);
        } else {
            HttpCall.newInstance(ShopCartActivity.this, ADD_SHOP_TAG).removeShopCart(shopId, kitsId, 1);
        }
    }

    @Override
    public void onDeleteShop(int cartId) {
        // A single-item delete sends its cart ID as a string. Its success handler still clears the
        // whole selection.
        HttpCall.newInstance(this, DELETE_SHOP_TAG).deleteShopCart(cartId + "");
    }

    private void getShopCart() {
        HttpCall.newInstance(this, GET_SHOP_BAG_TAG).getShopCartList();
    }

    /**
     * Refills the shared list and then stops the refresh. calPrice runs last so that the total and
     * icon match the new items against the current selection.
     */
    private void onGetShopCart(List<ShopCartMerchantBean> list) {
        mData.clear();
        mData.addAll(list);
        mAdapter.notifyDataSetChanged();
        RefreshUtils.finishRefresh(mRefresh, true);
        calPrice();
    }

}
