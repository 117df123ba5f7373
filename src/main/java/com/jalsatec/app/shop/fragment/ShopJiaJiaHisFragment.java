/*
 * Shows a product's reference price, its highest bid and the bid history list. The list's adapter
 * holds mJiaData itself, so showData clears and refills that same list in place and then calls
 * notifyDataSetChanged instead of building a new adapter. refreshData stores the bean, and
 * showData renders only once isInit is true and a bean is present, so it runs both after the views
 * are bound and on each refresh.
 */
package com.jalsatec.app.shop.fragment;

import android.os.Bundle;
import android.widget.TextView;

import com.calnovik.baselib.BaseClass.fragment.LazyFragment;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.view.MyListView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.AuchHistoryBean;
import com.jalsatec.app.http.bean.ShopDetailsBean;
import com.jalsatec.app.shop.adapter.ShopJiaHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShopJiaJiaHisFragment extends LazyFragment implements HttpCallBase.HttpCallResponse {
    private TextView mReferPrice;//参考价
    private TextView mHighPrice;//最高报价
    private MyListView mJiaList;
    private SmartRefreshLayout mRefresh;
    private ShopDetailsBean mData;
    /**
     * Created once and never reassigned, because the adapter keeps this exact instance and would
     * stop seeing updates if it were replaced.
     */
    private List<AuchHistoryBean> mJiaData = new ArrayList<>();
    private ShopJiaHistoryAdapter mAdapter;
    private int mPage = 1;
    private String GET_HISTORY_TAG = "GET_HISTORY_TAG";

    @Override
    public void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.shop_jiajia_layout);
        mReferPrice = getViewById(R.id.refer_price);
        mHighPrice = getViewById(R.id.highest_price);
        mJiaList = getViewById(R.id.auch_list);
        setListener();
        // The adapter must exist before showData runs, since showData notifies it.
        mAdapter = new ShopJiaHistoryAdapter(mJiaData, getActivity());
        mJiaList.setAdapter(mAdapter);
        showData();
    }

    @Override
    public boolean isLazyFragment() {
        return false;
    }

    @Override
    public void setListener() {

    }

    public void refreshData(ShopDetailsBean bean) {
        mData = bean;
        showData();
    }

    private void showData() {
        if (isInit && mData != null) {
            mHighPrice.setText(mData.getHifhestPrice());//设置竞价最高价
            mReferPrice.setText(mData.getReferPrice());
            // Clearing first keeps repeated refreshes from appending the same history twice;
            // getHistory must not return null, because addAll throws on a null collection.
            mJiaData.clear();
            mJiaData.addAll(mData.getHistory());
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onSuccess(Object o, String s, String s1) {

    }

    @Override
    public void onFail(ApiException error, String s, String s1) {

    }

    private void getJiaHistory() {

    }
}
