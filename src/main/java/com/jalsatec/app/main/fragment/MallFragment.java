/*
 * Shows a two-level shop category browser: a list of top categories beside a grid of the selected
 * category's children, plus a cart badge and entry points to search, the cart, login and a
 * category's shop page. Creating the view wires the widgets and listeners, then requests the
 * category tree and the cart count through HttpCall. Both replies come back to onSuccess, which
 * tells them apart by request tag. mData and mSubData are handed to the two adapters at creation
 * and afterwards only cleared and refilled in place before the adapters are notified. The cart
 * count is asked for again on start and resume, but only while a user with a nonzero ID is stored.
 */
package com.jalsatec.app.main.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnovik.baselib.BaseClass.fragment.LazyFragment;
import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.view.GiftView;
import com.calnovik.baselib.view.MyGrideView;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.MallClassifyBean;
import com.jalsatec.app.http.bean.ShopCartCountBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.main.adapter.MallClassifyGridAdapter;
import com.jalsatec.app.main.adapter.MallClassifyListAdapter;
import com.jalsatec.app.main.ui.MallShopActivity;
import com.jalsatec.app.main.ui.SearchActivity;
import com.jalsatec.app.main.ui.ShopCartActivity;
import com.jalsatec.app.user.ui.LoginActivity;
import com.jalsatec.app.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class MallFragment extends LazyFragment implements HttpCallBase.HttpCallResponse {


    /**
     * Children of the currently selected top category, shown by the grid; only cleared and
     * refilled after creation, never reassigned.
     */
    private List<MallClassifyBean> mSubData;
    /**
     * Top-level categories from the last classify reply, in reply order; index 0 is what each new
     * reply selects.
     */
    private List<MallClassifyBean> mData;
    private MallClassifyListAdapter mListAdapter;
    private MallClassifyGridAdapter mGridAdapter;
    private RelativeLayout mSearch;
    private ListView mListView;
    private MyGrideView mGridView;
    private RelativeLayout mShopCart;
    private TextView mCartCount;
    private GiftView mCart;
    /**
     * Tags passed to HttpCall.newInstance; onSuccess matches the echoed tag with equals to pick
     * the cast and the handler.
     */
    private String GET_CLASSIFY_TAG = "GET_CLASSIFY_TAG";
    private String GET_SHOP_CART_TAG = "GET_SHOP_CART_TAG";

    @Override
    public void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.mall_classify_layout);
        mSearch = getViewById(R.id.search);
        mListView = getViewById(R.id.classify_list);
        mGridView = getViewById(R.id.classify_grid);
        mShopCart = getViewById(R.id.shop_cart);
        mCartCount = getViewById(R.id.cart_count);
        mCart = getViewById(R.id.cart);
        mCart.setMovieResource(R.raw.cart);
        setListener();

        // The lists must exist before the adapters are built on them, and the two requests come
        // last so their replies find the adapters in place.
        mData = new ArrayList<>();
        mSubData = new ArrayList<>();
        mListView.setDivider(null);
        mListAdapter = new MallClassifyListAdapter(mData, getActivity());
        mGridAdapter = new MallClassifyGridAdapter(mSubData, getActivity());
        mListView.setAdapter(mListAdapter);
        mGridView.setAdapter(mGridAdapter);
        getClassify();
        getShopCart();
    }

    @Override
    public boolean isLazyFragment() {
        return false;
    }

    @Override
    public void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        getShopCart();
    }

    @Override
    public void onResumeLazy() {
        super.onResumeLazy();
        getShopCart();
    }

    /**
     * Resets the highlighted category to the first one; the list redraws when the classify reply
     * arrives, because onGetClassify notifies the list adapter and loads child 0's items into the
     * grid.
     */
    public void refresh() {
        mListAdapter.setSelect(0);
        getShopCart();
        getClassify();
    }

    @Override
    public void setListener() {

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //选中分类并显示其子分类
                mListAdapter.setSelect(position);
                mListAdapter.notifyDataSetChanged();

                // Clearing first means a category whose child list is null shows an empty grid
                // instead of the previous category's items.
                mSubData.clear();
                if (mData.get(position).getChild() != null)
                    mSubData.addAll(mData.get(position).getChild());
                mGridAdapter.notifyDataSetChanged();

            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mSubData, which is what the grid shows; the chosen category's
                // ID and name become the classify_id and title extras of the shop page.
                MallClassifyBean bean = mSubData.get(position);
                ActivityUtils.buildUtils(getActivity(), MallShopActivity.class)
                        .setInt("classify_id", bean.getID())
                        .setString("title", bean.getName())
                        .navigation();
            }
        });

        mShopCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing user or one with ID 0 counts as logged out, the same test getShopCart
                // uses to hide the badge.
                if (DataUtils.getInstance().getUserInfo() == null || DataUtils.getInstance().getUserInfo().getID() == 0) {
                    //需要登陆
                    ActivityUtils.toActivity(getActivity(), LoginActivity.class);
                } else {
                    ActivityUtils.toActivity(getActivity(), ShopCartActivity.class);
                }
            }
        });

        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.buildUtils(getActivity(), SearchActivity.class)
                        .setInt("type", 3)
                        .navigation();
            }
        });
    }

    @Override
    public void onSuccess(Object data, String tag, String msg) {
        // The tag decides the cast: the classify tag carries a list of categories, the cart tag a
        // count bean.
        if (tag.equals(GET_CLASSIFY_TAG)) {
            onGetClassify((List<MallClassifyBean>) data);
        } else if (tag.equals(GET_SHOP_CART_TAG)) {
            ShopCartCountBean bean = (ShopCartCountBean) data;
            // A count of 0 hides the badge; 42 shows "42"; 100 or more is capped to "99+" so the
            // badge text never exceeds three characters.
            if (bean.getCount() == 0) {
                mCartCount.setVisibility(View.GONE);
            } else {
                mCartCount.setVisibility(View.VISIBLE);
                if (bean.getCount() >= 100) {
                    mCartCount.setText("99+");
                } else {
                    mCartCount.setText(bean.getCount() + "");
                }
            }
        }
    }

    @Override
    public void onFail(ApiException e, String tag, String msg) {

    }

    /**
     * The reply arrives in onSuccess under GET_CLASSIFY_TAG; failures reach the empty onFail and
     * leave the current lists as they are.
     */
    private void getClassify() {
        HttpCall.newInstance(this, GET_CLASSIFY_TAG)
                .getMallClassify();
    }

    private void onGetClassify(List<MallClassifyBean> list) {
        mData.clear();
        mData.addAll(list);
        mListAdapter.notifyDataSetChanged();

        // On an empty reply the grid keeps whatever subcategories it held; otherwise the first
        // category's children fill it, matching a list selection of 0.
        if (mData.size() > 0) {
            mSubData.clear();
            if (mData.get(0).getChild() != null) {
                mSubData.addAll(mData.get(0).getChild());
            }
            mGridAdapter.notifyDataSetChanged();
        }
    }

    private void getShopCart() {
        // With no logged-in user no request is sent, so the badge is hidden here instead of in
        // onSuccess.
        if (DataUtils.getInstance().getUserInfo() == null || DataUtils.getInstance().getUserInfo().getID() == 0) {
            //隐藏掉数量
            mCartCount.setVisibility(View.GONE);
        } else {
            HttpCall.newInstance(this, GET_SHOP_CART_TAG)
                    .getShopCartCount();
        }
    }
}
