/*
 * Shows a paged list of coupon log entries in a pull-to-refresh list. onCreateViewLazy builds the
 * list and adapter over mData, asks for page 1 and then wires pull-to-refresh and load-more, both
 * of which call getCouponLog with the current mPage. onSuccess sends the tagged result to
 * onGetCouponLog, which replaces the data on page 1 or appends it otherwise, then advances mPage.
 * A failure shows the error message and stops the refresh animation, leaving mPage unchanged so
 * the same page is asked for again.
 */
package com.jalsatec.app.user.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.ListView;

import com.calnovik.baselib.BaseClass.fragment.LazyFragment;
import com.calnovik.baselib.Utils.RefreshUtils;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.CouponLogBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.user.adapter.CouponLogAdapter;

import java.util.ArrayList;
import java.util.List;

public class CouponLogFragment extends LazyFragment implements HttpCallBase.HttpCallResponse{
    private SmartRefreshLayout mRefresh;
    private ListView mListView;

    private List<CouponLogBean> mData;
    private CouponLogAdapter mAdapter;

    /**
     * Next page to request: starts at 1, is reset to 1 by pull-to-refresh, and goes up only after
     * a successful load.
     */
    private int mPage = 1;

    private String GET_LOG_TAG = "GET_LOG_TAG";

    @Override
    public void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.coupon_log_fragment_layout);

        mRefresh = getViewById(R.id.refresh);
        mListView = getViewById(R.id.his_list);

        // mData is given to the adapter and is afterwards only changed in place, each change
        // followed by notifyDataSetChanged.
        mData = new ArrayList<>();
        mAdapter = new CouponLogAdapter(mData,getActivity());
        mListView.setAdapter(mAdapter);

        RefreshUtils.defaultRefresh(mRefresh,getActivity());
        // The first load uses mPage 1 and is sent before the listeners are attached.
        getCouponLog();
        setListener();
    }

    @Override
    public void setListener() {
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // With mPage back at 1, onGetCouponLog clears the old entries before adding the
                // new first page.
                mPage = 1;
                getCouponLog();
            }
        });
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // mPage already points past the last loaded page, so load-more needs no change to
                // it.
                getCouponLog();
            }
        });
    }

    @Override
    public void onSuccess(Object o, String s, String s1) {
        if (s.equals(GET_LOG_TAG)){
            onGetCouponLog((List<CouponLogBean>) o);
        }
    }

    @Override
    public void onFail(ApiException e, String s, String s1) {
        if (s.equals(GET_LOG_TAG)){
            showShortToast(e.getMessage());
            RefreshUtils.finishRefresh(mRefresh,true);
        }
    }

    private void getCouponLog(){
        HttpCall.newInstance(this,GET_LOG_TAG).getCouponLog(mPage);
    }

    /**
     * Example: after pages 1 and 2 have loaded, mPage is 3; a pull-to-refresh sets it to 1, the
     * response clears mData, adds the fresh first page and leaves mPage at 2.
     */
    private void onGetCouponLog(List<CouponLogBean> list){
        if (mPage == 1){
            mData.clear();
        }
        mData.addAll(list);
        mAdapter.notifyDataSetChanged();
        RefreshUtils.finishRefresh(mRefresh,true);
        mPage ++;
    }

    @Override
    public boolean isLazyFragment() {
        return false;
    }
}
