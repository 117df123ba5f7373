/*
 * Shows the user's auction history as a paged, refreshable list filtered by a category tab. At
 * start-up the category list is requested; when it arrives, its entries fill mClsData and become
 * tabs. Selecting a tab stores that category's ID, resets to page 1 and loads the list.
 * Pull-to-refresh and load-more reuse the same request with the shared mPage and mCls, and
 * onGetShopList either replaces or appends rows. A Handler also redraws the list once a second
 * until the activity is destroyed.
 */
package com.jalsatec.app.user.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.Utils.ActivityUtils;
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
import com.jalsatec.app.http.bean.MyAuchHistoryBean;
import com.jalsatec.app.http.bean.ShopClassifyBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.shop.ui.ShopPaiMaiActivity;
import com.jalsatec.app.user.adapter.MyAuchHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserAuchHistoryActivity extends BaseActivity implements HttpCallBase.HttpCallResponse {

    private TopBarView mTopView;
    /**
     * Next page to request; it is reset to 1 before a fresh load and advanced after each
     * successful page.
     */
    private int mPage = 1;
    private TabLayout mTabLayout;
    private MyListView mList;
    private List<MyAuchHistoryBean> mData;
    private MyAuchHistoryAdapter mAdapter;
    private SmartRefreshLayout mRefresh;
    private String GET_SHOP_CLASSIFY_TAG = "GET_SHOP_CLASSIFY_TAG";
    private String GET_SHOP_LIST_TAG = "GET_SHOP_LIST_TAG";
    /**
     * Category ID sent with every list request; it stays 0 until a tab is selected.
     */
    private int mCls = 0;
    private List<ShopClassifyBean> mClsData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.user_auch_history_layout);
        mTabLayout = getViewById(R.id.tab_layout_cls);
        mClsData = new ArrayList<>();

        mTopView = getViewById(R.id.top_view);
        mRefresh = getViewById(R.id.refresh);
        mList = getViewById(R.id.shop_list);

        mData = new ArrayList<>();
        mAdapter = new MyAuchHistoryAdapter(mData, this);
        mList.setAdapter(mAdapter);
        mList.setDivider(null);
        RefreshUtils.defaultRefresh(mRefresh, this);
        setListener();
        getShopClassify();

        mTimerHandle.postDelayed(mTimerRun, 1000);
    }

    @Override
    protected void setListener() {
        mTopView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Every top bar action closes the screen, whatever the action code.
                finish();
            }
        });

        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getShopList();
            }
        });
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh restarts at page 1 so onGetShopList clears the old rows; load-more
                // keeps the current page and appends.
                mPage = 1;
                getShopList();
            }
        });

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MyAuchHistoryBean b = (MyAuchHistoryBean) adapterView.getItemAtPosition(i);
                ActivityUtils.buildUtils(UserAuchHistoryActivity.this, ShopPaiMaiActivity.class)
                        .setInt("id", b.getShopID())
                        .navigation();
            }
        });

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() < mClsData.size()) {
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
    }


    private void getShopClassify() {
        HttpCall.newInstance(this, GET_SHOP_CLASSIFY_TAG)
                .getShopClassify();
    }

    private void onGetShopClassify(List<ShopClassifyBean> data) {
        mClsData.clear();
        // The list is filled before any tab is added. TabLayout selects the first tab added to an
        // empty layout, and that selection calls onTabSelected, which needs mClsData to already
        // hold the entry.
        mClsData.addAll(data);
        for (ShopClassifyBean b : data) {
            // One custom view per category shows its name, added in the same order as mClsData so
            // tab positions index into it.
            View v = LayoutInflater.from(this).inflate(R.layout.home_zhuanqu_cls_tab_layout, null);
            TextView mCls = v.findViewById(R.id.text_tv);
            mCls.setText(b.getName());
            mTabLayout.addTab(mTabLayout.newTab().setCustomView(v));
        }
    }


    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    private void getShopList() {
        HttpCall.newInstance(this, GET_SHOP_LIST_TAG)
                .getMyAuchHistory(mPage, mCls);
    }

    private void onGetShopList(List<MyAuchHistoryBean> data) {
        // Example: after a refresh mPage is 1, so the old rows are cleared and replaced and mPage
        // becomes 2. The next load-more asks for page 2, appends it and moves mPage to 3.
        if (mPage == 1) {
            mData.clear();
        }
        mData.addAll(data);
        // The page advances even when the reply is empty.
        mPage++;
        mAdapter.notifyDataSetChanged();
        // Called on success and in onFail alike, so the refresh state is ended either way.
        RefreshUtils.finishRefresh(mRefresh, true);
    }

    @Override
    public void onSuccess(Object result, String pre, String title) {
        // Replies are routed by the tag given to HttpCall when each request was made.
        if (pre == GET_SHOP_CLASSIFY_TAG) {
            onGetShopClassify((List<ShopClassifyBean>) result);
        } else if (pre == GET_SHOP_LIST_TAG) {
            onGetShopList((List<MyAuchHistoryBean>) result);
        }
    }

    @Override
    public void onFail(ApiException e, String pre, String title) {
        showShortToast(e.getMessage());
        RefreshUtils.finishRefresh(mRefresh, true);
    }

    @Override
    protected void onDestroy() {
        // Stops the redraw loop; without this, mTimerRun would keep re-posting itself after the
        // activity is gone.
        mTimerHandle.removeCallbacks(mTimerRun);
        super.onDestroy();
    }


    // Refreshes the list every second so the adapter can redraw its time displays
    private Runnable mTimerRun = new Runnable() {
        @Override
        public void run() {
            mAdapter.notifyDataSetChanged();

            // Re-posts itself every 1000 ms, so the loop runs until removeCallbacks in onDestroy.
            mTimerHandle.postDelayed(mTimerRun, 1000);
        }
    };

    /**
     * Created on the main thread together with the activity, so mTimerRun runs on the UI thread,
     * where the adapter may be notified.
     */
    private Handler mTimerHandle = new Handler();
}
