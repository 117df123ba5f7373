/*
 * Shows the member log as a paged list with pull-to-refresh and load-more. Each request is sent
 * with the current mPage, and onSuccess routes the result to onGetLog. onGetLog replaces the list
 * on page 1, otherwise appends to it, and then moves mPage forward. Refresh resets mPage to 1
 * before asking; load-more just asks for mPage.
 */
package com.jalsatec.app.user.ui;

import android.os.Bundle;
import android.view.View;

import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.Utils.RefreshUtils;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.view.MyListView;
import com.calnovik.baselib.view.TopBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.VipLogBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.user.adapter.VipLogAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员日志
 */
public class VipLogActivity extends BaseActivity implements HttpCallBase.HttpCallResponse {

    private TopBarView mTopView;
    private SmartRefreshLayout mRefresh;
    private MyListView mList;
    private VipLogAdapter mAdapter;
    /**
     * Shared with the adapter, so changes here show after notifyDataSetChanged.
     */
    private List<VipLogBean>    mData;

    /**
     * Next page to request; starts at 1 and rises by one per successful load.
     */
    private int mPage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.vip_log_layout);
        mTopView = (TopBarView)getViewById(R.id.top_view);
        mRefresh = (SmartRefreshLayout)getViewById(R.id.refresh);
        mList = (MyListView)getViewById(R.id.list);

        mData = new ArrayList<>();
        mAdapter = new VipLogAdapter(mData, this);
        mList.setAdapter(mAdapter);

        setListener();
        getVipLog();
    }

    @Override
    protected void setListener() {
        mTopView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View view, int action, String tag) {
                if( action == 2 ) {
                    finish();
                }
            }
        });
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPage = 1;
                getVipLog();
            }
        });
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getVipLog();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }


    private String GET_VIP_LOG_TAG = "GET_VIP_LOG_TAG";

    @Override
    public void onSuccess(Object o, String tag, String info) {
        // Tags are compared by reference, so this works only because getVipLog passes this same
        // field as the tag.
        if ( tag == GET_VIP_LOG_TAG ) {
            onGetLog((List)o);
        }
    }

    @Override
    public void onFail(ApiException e, String tag, String info) {
        // mPage is not advanced on failure, so the next load-more asks for the same page again.
        RefreshUtils.finishRefresh(mRefresh, true);
        showShortToast(e.getMessage());
    }

    private void getVipLog() {
        HttpCall.newInstance(this, GET_VIP_LOG_TAG).getVipLog(mPage);
    }

    private void onGetLog(List<VipLogBean> log) {
        // Example: after pages 1 and 2 mPage is 3; a pull-to-refresh sets it to 1, so the list is
        // cleared before the fresh first page is added, and mPage becomes 2.
        if ( mPage == 1 ) {
            mData.clear();
        }
        mData.addAll(log);
        RefreshUtils.finishRefresh(mRefresh, true);
        mAdapter.notifyDataSetChanged();
        mPage += 1;
    }
}
