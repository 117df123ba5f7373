/*
 * Shows a paged list of history entries for one type, which is set through newInstance, with
 * pull-to-refresh and load-more. Every load goes through getHistory, and the isRequest flag keeps
 * at most one request in flight. A reply for page 1 replaces the list, later pages are appended,
 * and mPage moves forward after each reply. Reloads from page 1 come from first creation, each
 * start, pull-to-refresh and refreshDate.
 */
package com.jalsatec.app.user.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.ListView;

import com.calnovik.baselib.BaseClass.fragment.LazyFragment;
import com.calnovik.baselib.Utils.DateUtils;
import com.calnovik.baselib.Utils.RefreshUtils;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.PaiDianHistoryBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.user.adapter.PaiDianHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserChargeHistoryFragment extends LazyFragment  implements HttpCallBase.HttpCallResponse{

    private SmartRefreshLayout mRefresh;
    private ListView mList;
    private PaiDianHistoryAdapter mAdapter;
    private List<PaiDianHistoryBean> mData;

    /**
     * Next page to request. It starts at 1 and onGetHistory increments it, so after pages 1 and 2
     * have loaded it holds 3.
     */
    private int mPage = 1;
    private String mDate;
    private String mType;

    private String GET_HISTORY_TAG = "GET_HISTORY_TAG";
    /**
     * Set when a request is sent and cleared in onGetHistory or onFail. While it is set, refresh,
     * start, load-more and refreshDate calls are dropped.
     */
    private boolean isRequest = false;

    /**
     * The type is stored in the arguments Bundle under "type" and read back in onCreateViewLazy.
     */
    public static UserChargeHistoryFragment newInstance(String type) {

        UserChargeHistoryFragment fragment = new UserChargeHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores the date even while a request is running, but then returns without reloading.
     */
    public void refreshDate(String date) {
        mDate = date;
        if (isRequest) {
            return ;
        }
        mPage = 1;
        getHistory();

    }
    @Override
    public void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.user_charge_history_list_layout);
        mRefresh = (SmartRefreshLayout) getViewById(R.id.refresh);
        mList = (ListView) getViewById(R.id.his_list);

        mData = new ArrayList<>();
        mAdapter = new PaiDianHistoryAdapter(mData,getActivity());
        mList.setAdapter(mAdapter);

        mType = getArguments().getString("type");
        // Defaults to the current day, formatted as yyyy-MM-dd.
        mDate = DateUtils.TimeToDate(System.currentTimeMillis(),"yyyy-MM-dd");
        RefreshUtils.defaultRefresh(mRefresh,getActivity());
        isRequest = false;
        setListener();

        getHistory();
    }

    @Override
    public void onFragmentStartLazy() {

        // Reloads from page 1 so the reply replaces the list instead of appending to it.
        if (isRequest) {
            return ;
        }
        mPage = 1;
        getHistory();
    }

    @Override
    public void setListener() {
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Load-more keeps mPage as it is, so it asks for the page after the last one
                // loaded.
                getHistory();
            }
        });

        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                if (isRequest) {
                    return ;
                }
                mPage = 1;
                getHistory();
            }
        });
    }

    private void getHistory() {
        if (isRequest) {
            return ;
        }

        isRequest = true;

        HttpCall.newInstance(this,GET_HISTORY_TAG).getPaiDianHistory(mPage,mType,"");
    }

    private void onGetHistory(List<PaiDianHistoryBean> data) {
        // Page 1 means a fresh load, so the old rows are dropped before the new ones are added.
        if (mPage == 1) {
            mData.clear();
        }

        mData.addAll(data);
        mAdapter.notifyDataSetChanged();
        RefreshUtils.finishRefresh(mRefresh,true);
        // Increments even when the reply is an empty list.
        mPage++;
        isRequest = false;
    }

    @Override
    public boolean isLazyFragment() {
        return false;
    }

    @Override
    public void onSuccess(Object data, String tag, String result) {
        if (tag == GET_HISTORY_TAG) {
            onGetHistory((List<PaiDianHistoryBean>) data);
        }
    }

    @Override
    public void onFail(ApiException e, String tag, String result) {
        // mPage is left unchanged, so the next load-more asks for the same page again.
        RefreshUtils.finishRefresh(mRefresh,true);
        isRequest = false;
    }
}
