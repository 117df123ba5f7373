/*
 * Loads shop categories, shows one top tab per category, and lists the shops of the selected
 * category with pull-to-refresh and load-more paging. init wires the views and listeners, then
 * requests the categories; onGetShopClassify fills mClsData and adds the tabs, and selecting a tab
 * sets mCls, resets mPage and calls getShopList. Request and response share mPage and mListTag: a
 * list response is applied only if its tag matches the latest request, and each applied page is
 * appended to mData before mPage advances. While the fragment is visible, a handler redraws the
 * list once a second. List rows, the history view and the search icon each open another screen.
 */
package com.jalsatec.app.main.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnovik.baselib.BaseClass.fragment.LazyFragment;
import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.Utils.RefreshUtils;
import com.calnovik.baselib.adapter.FragmentPagerAdapter;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.view.MyListView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.ShopBean;
import com.jalsatec.app.http.bean.ShopClassifyBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.main.adapter.ZhuanChangShopAdapter;
import com.jalsatec.app.main.ui.PaiMaiHistoryActivity;
import com.jalsatec.app.main.ui.SearchActivity;
import com.jalsatec.app.shop.ui.ShopPaiMaiActivity;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 专场
 */
public class ZhuanChangFragment extends LazyFragment implements HttpCallBase.HttpCallResponse {

    private LinearLayout mHistory;
    private ImageView mSearch;
    private TabLayout mTabTop;
    private ViewPager mViewPager;

    /**
     * Categories in tab order, so a tab's position indexes straight into this list.
     */
    private List<ShopClassifyBean> mClsData;
    private List<Fragment> mFragments;

    private SmartRefreshLayout mRefresh;
    private MyListView mList;
    private ZhuanChangShopAdapter mAdapter;
    private List<ShopBean> mData;

    /**
     * Next page to request; 1 means the next applied response replaces the list instead of
     * appending to it.
     */
    private int mPage = 1;
    /**
     * Category id sent with list requests; it stays 0 until a tab is selected.
     */
    private int mCls = 0;

    private String GET_SHOP_LIST_TAG = "GET_SHOP_LIST_TAG";
    /**
     * Tag of the most recent list request, rebuilt by each getShopList call.
     */
    private String mListTag;
    private String GET_SHOP_CLASSIFY_TAG = "GET_SHOP_CLASSIFY_TAG";


    @Override
    public void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        setContentView(R.layout.home_zhuanchang_layout);
        findSubViews();
        init();
    }

    @Override
    public boolean isLazyFragment() {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Removing first keeps repeated visibility calls from starting a second one-second chain.
        mTimerHandle.removeCallbacks(mTimerRun);
        if (isVisibleToUser) {
            mTimerHandle.postDelayed(mTimerRun, 1000);
        }
    }
    // 每秒刷新列表
    private Runnable mTimerRun = new Runnable() {
        @Override
        public void run() {
            mAdapter.notifyDataSetChanged();
            // Reposts itself, so the list redraws every second until a visibility change or
            // onDestroy removes it.
            mTimerHandle.postDelayed(this, 1000);
        }
    };
    private Handler mTimerHandle = new Handler();

    @Override
    public void onDestroy() {
        // Stops the repeating runnable so it does not run after the fragment is gone.
        mTimerHandle.removeCallbacks(mTimerRun);
        super.onDestroy();
    }

    private void init() {
        mClsData = new ArrayList<>();
        mFragments = new ArrayList<>();
        mData = new ArrayList<>();
        mAdapter = new ZhuanChangShopAdapter(mData, getActivity());
        mList.setAdapter(mAdapter);
        mList.setDivider(null);
        RefreshUtils.defaultRefresh(mRefresh, getActivity());
        setListener();
        // The shop list is not requested here; it first loads when the first category tab gets
        // selected.
        getShopClassify();
    }

    private void getShopClassify() {
        HttpCall.newInstance(this, GET_SHOP_CLASSIFY_TAG).getShopClassify();
    }

    public void getShopList() {
        // Type is fixed at 2 here, the same value given to SearchActivity.
        // Each category and page gets its own tag, so only the latest list request's result is
        // handled.
        mListTag = GET_SHOP_LIST_TAG + "_" + mCls + "_" + mPage;
        // For example, category 5 and page 2 give the tag "GET_SHOP_LIST_TAG_5_2".
        HttpCall.newInstance(this, mListTag).getShopList(mPage, 2, mCls, "", "");
    }

    private void findSubViews() {
        mHistory = (LinearLayout) getViewById(R.id.history);
        mSearch = (ImageView) getViewById(R.id.search);
        mTabTop = (TabLayout) getViewById(R.id.tab_layout);
        mViewPager = (ViewPager) getViewById(R.id.view_pager);
        mRefresh = (SmartRefreshLayout) getViewById(R.id.refresh);
        mList = (MyListView) getViewById(R.id.shop_list);
    }

    @Override
    protected void setListener() {

        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getShopList();
            }
        });
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes the next applied response clear mData before adding the new
                // rows.
                mPage = 1;
                getShopList();
            }
        });

        mTabTop.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Guards against a tab position that has no matching category in mClsData.
                if (tab.getPosition() < mClsData.size()) {
                    // Switching category resets paging, so the new category's first page replaces
                    // the old rows.
                    mCls = mClsData.get(tab.getPosition()).getID();
                    mPage = 1;
                    getShopList();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's items are ShopBean objects, and the id is passed on as the "id"
                // extra.
                ShopBean object = (ShopBean) parent.getItemAtPosition(position);
                int shopId = object.getID();
                ActivityUtils.buildUtils(getActivity(), ShopPaiMaiActivity.class)
                        .setInt("id", shopId)
                        .navigation();
            }
        });

        mHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.toActivity(getActivity(), PaiMaiHistoryActivity.class);
            }
        });

        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.buildUtils(getActivity(), SearchActivity.class)
                        .setInt("type", 2)
                        .navigation();
            }
        });
    }

    @Override
    public void onFragmentStartLazy() {
        // Each time the fragment starts, the list is reloaded from page 1.
        mPage = 1;

        // Before the categories arrive there is no category to query; the first tab selection then
        // does the load.
        if (mClsData != null && mClsData.size() > 0) {
            getShopList();
        }

    }

    @Override
    public void onSuccess(Object data, String requestId, String url) {
        // The classify tag is compared by reference, so the id handed back must be the same field
        // instance passed to HttpCall.newInstance. The list tag is compared by value.
        if (requestId == GET_SHOP_CLASSIFY_TAG) {
            List<ShopClassifyBean> lst = (List<ShopClassifyBean>) data;
            onGetShopClassify(lst);
        } else if (requestId.equals(mListTag)) {
            List<ShopBean> lst = (List<ShopBean>) data;
            onGetShopList(lst);
        }
    }

    @Override
    public void onFail(ApiException e, String requestId, String url) {
        // Only a failure of the latest list request ends the refresh or load-more animation, but
        // every failure shows a toast.
        if (requestId.equals(mListTag)) {
            RefreshUtils.finishRefresh(mRefresh, true);
        }
        showShortToast(e.getMessage());
    }

    private void onGetShopList(List<ShopBean> lst) {
        // Page 1 means a fresh load (refresh, tab change or restart), so the old rows are dropped.
        if (mPage == 1) {
            mData.clear();
        }
        mData.addAll(lst);
        // For example, after pages 1 and 2 are applied mPage is 3, so the next load-more asks for
        // page 3.
        mPage++;
        mAdapter.notifyDataSetChanged();

        RefreshUtils.finishRefresh(mRefresh, true);
    }

    private void onGetShopClassify(List<ShopClassifyBean> lst) {
        // Replaced rather than appended, so positions keep matching the tabs built below.
        mClsData.clear();
        mClsData.addAll(lst);

        // 顶部分类
        for (int i = 0; i < lst.size(); i++) {
            ShopClassifyBean bean = lst.get(i);
            View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.home_zhuanqu_cls_tab_layout, null);
            ((TextView)tabView.findViewById(R.id.text_tv)).setText(bean.getName());
            // Adding the first tab to an empty TabLayout selects it, which runs onTabSelected and
            // loads that category's first page.
            mTabTop.addTab(mTabTop.newTab().setCustomView(tabView));
        }
    }

    /**
     * Builds one ZhuanChangPageFragment per category with type 2, titled by the category name, and
     * shows them in the view pager starting at page 0.
     */
    private void initFragments() {

        mFragments.clear();
        List<String> mTitleList = new ArrayList<>();

        for (ShopClassifyBean bean : mClsData) {
            ZhuanChangPageFragment fragment = ZhuanChangPageFragment.newInstance(2, bean.getID());
            mFragments.add(fragment);
            mTitleList.add(bean.getName());
        }

        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager(), mFragments, mTitleList);
        mViewPager.setAdapter(fragmentPagerAdapter);
        mViewPager.setCurrentItem(0);
    }
}
