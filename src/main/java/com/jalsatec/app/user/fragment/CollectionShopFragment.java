/*
 * Shows the user's collected shops of one kind, chosen by the "type" argument. Type 1 keeps shop
 * types 1 and 2 in ZhuanChangShopAdapter and redraws that list every second. Type 2 keeps shop
 * type 3 in MallShopAdapter. The whole collection is fetched on create, on resume, on pull to
 * refresh and when an adapter reports a change, then filtered on the device and marked as
 * collected. mAllData holds the filtered result, and mData is the list the active adapter reads.
 * Tapping a row opens the detail screen that matches its shop type.
 */
package com.jalsatec.app.user.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calnovik.baselib.BaseClass.fragment.LazyFragment;
import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.Utils.RefreshUtils;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.view.MyListView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.CollectionAllBean;
import com.jalsatec.app.http.bean.CollectionBean;
import com.jalsatec.app.http.bean.ShopBean;
import com.jalsatec.app.http.bean.ShopClassifyBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.main.adapter.MallShopAdapter;
import com.jalsatec.app.main.adapter.ZhuanChangShopAdapter;
import com.jalsatec.app.main.ui.MallShopInfoActivity;
import com.jalsatec.app.shop.ui.ShopPaiMaiActivity;
import com.jalsatec.app.user.callback.CollectionCallback;

import java.util.ArrayList;
import java.util.List;

public class CollectionShopFragment extends LazyFragment implements HttpCallBase.HttpCallResponse, CollectionCallback {
    private TabLayout mClsTab;
    private SmartRefreshLayout mRefresh;
    private MyListView mList;
    /**
     * Only one of the two adapters is created, chosen by mType; the other stays null.
     */
    private ZhuanChangShopAdapter mAdapter;
    private MallShopAdapter mMallAdapter;
    private String GET_SHOP_CLASSIFY_TAG = "GET_SHOP_CLASSIFY_TAG";
    private String GET_SHOP_COLLECTION_TAG = "GET_SHOP_COLLECTION_TAG";
    /**
     * Shops that passed the type filter from the last collection reply.
     */
    private List<ShopBean> mAllData;
    /**
     * List the active adapter holds; showShop refills it in place from mAllData.
     */
    private List<ShopBean> mData;
    private List<ShopClassifyBean> mClsData;
    private int mPage = 1;
    private int mCls = 0;
    private int mType = 0;

    /**
     * Stores the type in the arguments, where onCreateViewLazy reads it.
     */
    public static CollectionShopFragment newInstance(int type) {
        CollectionShopFragment fragment = new CollectionShopFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean isLazyFragment() {
        return false;
    }

    /**
     * Redraws the type-1 list every 1000 ms and posts itself again on each run. It uses mAdapter,
     * so it is started only when mType is 1.
     */
    private Runnable mTimerRun = new Runnable() {
        @Override
        public void run() {
            mAdapter.notifyDataSetChanged();
            mTimerHandler.postDelayed(mTimerRun, 1000);
        }
    };
    private Handler mTimerHandler = new Handler();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the runnable stops the chain of self-posts once the fragment is destroyed.
        mTimerHandler.removeCallbacks(mTimerRun);
    }

    @Override
    public void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.user_collection_shop_layout);
        mClsTab = (TabLayout) getViewById(R.id.cls_tab);
        mRefresh = (SmartRefreshLayout) getViewById(R.id.refresh);
        mList = (MyListView) getViewById(R.id.list);
        RefreshUtils.defaultRefresh(mRefresh, getActivity());
        mAllData = new ArrayList<>();
        mData = new ArrayList<>();
        mClsData = new ArrayList<>();
        // A missing argument gives 0. That builds the mall adapter but matches no shop type in
        // onGetShopCollection, so the list stays empty.
        mType = getArguments().getInt("type", 0);
        if (mType == 1) {
            mAdapter = new ZhuanChangShopAdapter(mData, getActivity());
            mAdapter.setCallback(this);
            mList.setAdapter(mAdapter);
        } else {
            mMallAdapter = new MallShopAdapter(mData, getActivity());
            mMallAdapter.setCallback(this);
            mList.setAdapter(mMallAdapter);
        }
        mList.setDivider(null);
        // The classification tabs stay hidden, and the list shows every collected shop of the
        // chosen kind.
        mClsTab.setVisibility(View.GONE);
        setListener();
        getShopCollection();
        if (mType == 1) {
            // The first redraw runs 1000 ms after the view is built.
            mTimerHandler.postDelayed(mTimerRun, 1000);
        }
    }

    @Override
    public void onResumeLazy() {
        super.onResumeLazy();
        // Reloading on each resume shows changes made in the detail screens when the user returns.
        getShopCollection();
    }

    @Override
    public void setListener() {
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShopBean bean = (ShopBean) parent.getItemAtPosition(position);
                // Shops of type 3 open the mall detail screen; any other type opens
                // ShopPaiMaiActivity with request code 101.
                if (bean.getType() == 3) {
                    ActivityUtils.buildUtils(getActivity(), MallShopInfoActivity.class).setInt("id", bean.getID()).navigation();
                } else {
                    ActivityUtils.buildUtils(getActivity(), ShopPaiMaiActivity.class).setInt("id", bean.getID()).navigationForResult(101);
                }
            }
        });
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                getShopCollection();
            }
        });
    }

    private void getShopClassify() {
        HttpCall.newInstance(CollectionShopFragment.this, GET_SHOP_CLASSIFY_TAG).getShopClassify();
    }

    /**
     * Appends one custom tab per classification, in list order, without removing earlier tabs,
     * then reloads the collection.
     */
    private void onGetShopClassify(List<ShopClassifyBean> list) {
        mClsData.clear();
        mClsData.addAll(list);
        for (ShopClassifyBean bean : list) {
            View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.home_zhuanqu_cls_tab_layout, null);
            TextView headerTv = (TextView) headerView.findViewById(R.id.text_tv);
            headerTv.setText(bean.getName());
            TabLayout.Tab tab = mClsTab.newTab().setCustomView(headerView);
            mClsTab.addTab(tab);
        }
        getShopCollection();
    }

    @Override
    public void onSuccess(Object o, String tag, String msg) {
        if (tag == GET_SHOP_CLASSIFY_TAG) {
            onGetShopClassify((List<ShopClassifyBean>) o);
        } else if (tag == GET_SHOP_COLLECTION_TAG) {
            onGetShopCollection((CollectionAllBean) o);
        }
    }

    @Override
    public void onFail(ApiException apiException, String tag, String msg) {
        // Only the collection request ends the refresh indicator on failure.
        if (tag == GET_SHOP_COLLECTION_TAG) {
            RefreshUtils.finishRefresh(mRefresh, false);
        }
    }

    private void getShopCollection() {
        // Fetches every collected item; the shops are picked out and filtered on the device in
        // onGetShopCollection.
        HttpCall.newInstance(this, GET_SHOP_COLLECTION_TAG).allCollection();
    }

    private void onGetShopCollection(CollectionAllBean bean) {
        // Example: with mType 1 and collected shops of types 1, 3 and 2, the first and third are
        // kept. Entries with no shop are skipped, and a reply with no shop data leaves the list
        // empty.
        mAllData.clear();
        if (bean.getShop() != null && bean.getShop().getData() != null) {
            for (CollectionBean back : bean.getShop().getData()) {
                if (back.getShop() != null) {
                    if (mType == 1) {
                        if (back.getShop().getType() == 1 || back.getShop().getType() == 2) {
                            mAllData.add(back.getShop());
                        }
                    } else if (mType == 2) {
                        if (back.getShop().getType() == 3) {
                            mAllData.add(back.getShop());
                        }
                    }
                }
            }
        }
        for (ShopBean zhuanqu : mAllData) {
            // Everything here comes from the user's collection, so each shop is marked as
            // collected before display.
            zhuanqu.setIsCollect(1);
        }
        showShop();
        // Ends the pull-to-refresh indicator after every successful load.
        RefreshUtils.finishRefresh(mRefresh, false);
    }

    private void showShop() {
        mData.clear();
        // Adding to the adapter's own list lets notifyDataSetChanged redraw it without a new
        // adapter.
        mData.addAll(mAllData);
        if (mType == 1) {
            mAdapter.notifyDataSetChanged();
        } else {
            mMallAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onCollectionChanged() {
        // Called by the active adapter through setCallback; reloads the whole collection rather
        // than editing rows locally.
        getShopCollection();
    }
}
