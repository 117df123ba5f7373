/*
 * Shows a paged energy log for one selected date while keeping at most one request in flight.
 * isRequest is set before each request and cleared on success or failure, so getHistory ignores
 * calls made while a request is pending. refreshDate switches mDate and resets the page; if a
 * request was already pending, isDatePending makes its result be discarded and page 1 of the new
 * date be requested instead. Successful results go to onGetHistory, which replaces the list on
 * page 1, appends otherwise and then advances mPage.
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
import com.jalsatec.app.http.bean.EnergyLogBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.user.adapter.EnergyLogAdapter;

import java.util.ArrayList;
import java.util.List;

public class EnergyLogHistoryFragment extends LazyFragment implements HttpCallBase.HttpCallResponse{

    private String mType; //类型
    private String mDate; // 日期
    private SmartRefreshLayout mRefresh;
    private ListView mList;

    private List<EnergyLogBean> mData;
    private EnergyLogAdapter mAdapter;

    private int mPage = 1;
    private String GET_HISTORY_TAG = "GET_HISTORY_TAG";

    /**
     * Set from sending a request until its success or failure is handled; while it is true
     * getHistory returns without sending.
     */
    private boolean isRequest = false;

    /**
     * True when the date changed while a request was pending; that request's result is
     * dropped and the new date is loaded from page 1.
     */
    private boolean isDatePending = false;

    /**
     * Switches the date and reloads from page 1. If a request is already pending, the new date
     * is loaded once that request completes.
     */
    public void refreshDate(String date){
        mDate = date;
        mPage = 1;
        // When a request is in flight, the getHistory call below returns at once; this flag lets
        // that request's response start the reload for the new date.
        isDatePending = isRequest;
        getHistory();
    }

    @Override
    public void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.user_charge_history_list_layout);

        mRefresh = getViewById(R.id.refresh);
        mList = getViewById(R.id.his_list);

        mData = new ArrayList<>();
        mAdapter = new EnergyLogAdapter(mData,getActivity());
        mList.setAdapter(mAdapter);

        RefreshUtils.defaultRefresh(mRefresh,getActivity());

        // The list starts on today's date, formatted as yyyy-MM-dd.
        mDate = DateUtils.TimeToDate(System.currentTimeMillis(),"yyyy-MM-dd");
        isRequest = false;
        setListener();
        getHistory();
    }

    @Override
    public void onFragmentStartLazy() {
        // Reloads the current page; the isRequest guard drops this call if a request is still
        // pending.
        getHistory();
    }

    @Override
    public void setListener() {
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getHistory();
            }
        });
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPage = 1;
                getHistory();
            }
        });
    }

    private void getHistory(){
        if (isRequest){
            return;
        }
        isRequest = true;
        // Sends the current page, the type string "1,6,7" and mDate; mPage advances only when the
        // result is handled.
        HttpCall.newInstance(this,GET_HISTORY_TAG).getEnergyLog(mPage,"1,6,7",mDate);
    }

    private void onGetHistory( List<EnergyLogBean> arr){
        // The result belongs to the previous date: it is dropped, isRequest is cleared so
        // getHistory is not blocked, and page 1 of the new date is requested, refreshDate having
        // already reset mPage.
        if (isDatePending){
            isDatePending = false;
            isRequest = false;
            getHistory();
            return;
        }
        if (mPage == 1){
            mData.clear();
        }
        mData.addAll(arr);
        mAdapter.notifyDataSetChanged();
        RefreshUtils.finishRefresh(mRefresh,true);
        mPage ++;
        // Cleared only after mPage has moved on, so the next load-more asks for the following
        // page.
        isRequest = false;
    }

    @Override
    public void onSuccess(Object o, String s, String s1) {
        if (s == GET_HISTORY_TAG){
            onGetHistory((List<EnergyLogBean>) o);
        }
    }

    @Override
    public void onFail(ApiException e, String s, String s1) {
        // A failure leaves mPage unchanged, so the same page is tried again next time; a pending
        // date change is requested now that isRequest is clear.
        isRequest = false;
        RefreshUtils.finishRefresh(mRefresh,true);
        if (isDatePending){
            isDatePending = false;
            getHistory();
        }
    }

    @Override
    public boolean isLazyFragment() {
        return false;
    }
}
