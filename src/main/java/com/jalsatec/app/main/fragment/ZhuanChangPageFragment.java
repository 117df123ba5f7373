/*
 * Lists the shops for one type and category, given as fragment arguments, with pull-to-refresh and
 * load-more paging. onCreateViewLazy reads the arguments into mType and mCls, and each start of
 * the fragment requests page 1. Each successful response is appended to mData, or replaces it when
 * mPage is 1, and then mPage moves on by one. refreshType changes the type and category in place
 * but leaves the fetch to the caller.
 */
package com.jalsatec.app.main.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.calnovik.baselib.BaseClass.fragment.LazyFragment;
import com.calnovik.baselib.Utils.RefreshUtils;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.view.MyListView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.ShopBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.main.adapter.ZhuanChangShopAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 专场
 */
public class ZhuanChangPageFragment extends LazyFragment implements HttpCallBase.HttpCallResponse {


    /**
     * Keeps the type and category in the arguments so onCreateViewLazy can read them back when the
     * view is created.
     */
    public static ZhuanChangPageFragment newInstance(int type, int cls) {
        ZhuanChangPageFragment fragment = new ZhuanChangPageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("cls", cls);
        fragment.setArguments(bundle);
        return fragment;
    }

    private SmartRefreshLayout mRefresh;
    private MyListView mList;
    private ZhuanChangShopAdapter mAdapter;
    private List<ShopBean> mData;

    /**
     * Filled from the arguments in onCreateViewLazy or set by refreshType.
     */
    private int mType = 0;
    private int mCls = 0;

    /**
     * Next page to request; 1 means the next applied response replaces the list.
     */
    private int mPage = 1;

    private String GET_SHOP_LIST_TAG = "GET_SHOP_LIST_TAG";


    /**
     * Only resets the state for page 1 and does not fetch; call getShopList afterwards. The values
     * are also written to the arguments, which onCreateViewLazy reads back.
     */
    public void refreshType(int type, int cls) {
        mType = type;
        mCls = cls;
        mPage = 1;
        Bundle args = getArguments();
        if (args != null) {
            args.putInt("type", type);
            args.putInt("cls", cls);
        }
    }

    public void getShopList() {
        // Every list request uses the same tag, so any list response for this fragment is applied
        // whatever page it was for.
        HttpCall.newInstance(this, GET_SHOP_LIST_TAG).getShopList(mPage, mType, mCls, "", "");
    }

    @Override
    public void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.home_zhuanchang_page_layout);
        // Requires arguments, as set by newInstance.
        mType = getArguments().getInt("type");
        mCls = getArguments().getInt("cls");
        findSubViews();
        init();
    }

    @Override
    protected void onFragmentStartLazy() {
        // 获取数据
        mPage = 1;
        // Each start reloads from the first page, replacing the rows already shown.
        getShopList();
    }

    private void init() {
        mData = new ArrayList<>();
        mAdapter = new ZhuanChangShopAdapter(mData, getActivity());
        mList.setAdapter(mAdapter);

        mList.setDivider(null);
        RefreshUtils.defaultRefresh(mRefresh, getActivity());
        setListener();
    }

    private void findSubViews() {

        mRefresh = (SmartRefreshLayout) getViewById(R.id.refresh);
        mList = (MyListView) getViewById(R.id.shop_list);
    }

    @Override
    public void setListener() {

        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // 请求数据
                getShopList();
            }
        });
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // 请求数据
                mPage = 1;
                // Resetting to 1 makes the response clear the old rows first.
                getShopList();
            }
        });
    }

    @Override
    public void onSuccess(Object data, String requestId, String url) {
        if (requestId == GET_SHOP_LIST_TAG) {
            onGetShopList((List<ShopBean>) data);
        }
    }

    @Override
    public void onFail(ApiException e, String requestId, String url) {
        // A list failure ends the refresh or load-more animation; any failure shows its message as
        // a toast.
        if (requestId == GET_SHOP_LIST_TAG) {
            RefreshUtils.finishRefresh(mRefresh, true);
        }
        showShortToast(e.getMessage());
    }

    // 商店
    private void onGetShopList(List<ShopBean> lst) {
        if (mPage == 1) {
            // 刷新
            mData.clear();
        }
        mData.addAll(lst);
        // For example, after page 1 is applied mPage is 2, so the next load-more asks for page 2.
        mPage++;
        mAdapter.notifyDataSetChanged();

        RefreshUtils.finishRefresh(mRefresh, true);
    }

    @Override
    public boolean isLazyFragment() {
        return false;
    }
}
