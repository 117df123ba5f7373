/*
 * Shows a paged list of shops filtered by the type, name and ids passed in the Intent, with
 * pull-to-refresh and load-more from SmartRefreshLayout. Both gestures call getShopList with the
 * current mPage. onGetShop replaces the list for page 1, appends for later pages, and then
 * advances mPage. A Handler runnable redraws the list once a second from creation until onDestroy
 * removes it. Tapping a row opens a detail screen chosen by the shop's type.
 */
package com.jalsatec.app.main.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;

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
import com.jalsatec.app.http.bean.ShopBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.main.adapter.ShopListAdapter;
import com.jalsatec.app.shop.ui.ShopDetailsActivity;
import com.jalsatec.app.shop.ui.ShopPaiMaiActivity;

import java.util.ArrayList;
import java.util.List;

public class ShopListActivity extends BaseActivity implements HttpCallBase.HttpCallResponse {
    private SmartRefreshLayout mRefresh;
    private MyListView mShopList;
    private ShopListAdapter mAdapter;
    private List<ShopBean> mData;
    private int mType = 0;
    private String mName = "";
    /**
     * The next page to request. It starts at 1, is reset to 1 on refresh, and is incremented only
     * after a successful load, so a failed request is retried with the same page.
     */
    private int mPage = 1;
    private TopBarView mTopView;
    private String mIds;

    private String GET_SHOP_LIST_TAG = "GET_SHOP_LIST_TAG";
    @Override
    public void onDestroy() {
        // Stops the once-a-second redraw loop. Without this, the runnable would keep re-posting
        // itself after the activity is destroyed.
        mTimerHandler.removeCallbacks(mTimerRun);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.shop_list_layout);
        mTopView = getViewById(R.id.top_view);
        mShopList = getViewById(R.id.shop_list);
        mRefresh = getViewById(R.id.refresh);
        mData = new ArrayList<>();
        mAdapter = new ShopListAdapter(mData, this);
        mShopList.setAdapter(mAdapter);
        mShopList.setDivider(null);
        RefreshUtils.defaultRefresh(mRefresh, this);
        mType = getIntent().getIntExtra("type", 0);
        mName = getIntent().getStringExtra("name");
        mIds = getIntent().getStringExtra("ids");
        // A missing ids extra becomes an empty string, so the request always receives a non-null
        // value for it.
        if(mIds == null){
            mIds = "";
        }
        setListener();
        getShopList();
        // Starts the self-repeating redraw one second after the first request is sent.
        mTimerHandler.postDelayed(mTimerRun, 1000);
    }

    @Override
    protected void setListener() {
        mTopView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String tag) {
                // Only top-bar action 2 is handled, and it closes the screen.
                if(action == 2){
                    finish();
                }
            }
        });
        mShopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ShopBean bean = (ShopBean)adapterView.getItemAtPosition(i);
                // Shop type 1 opens ShopDetailsActivity, 2 opens ShopPaiMaiActivity and 3 opens
                // MallShopInfoActivity, each given the shop ID. Any other type does nothing.
                if(bean.getType() == 1){
                    ActivityUtils.buildUtils(ShopListActivity.this,ShopDetailsActivity.class)
                            .setInt("id",bean.getID())
                            .navigation();
                }else if(bean.getType() == 2){
                    ActivityUtils.buildUtils(ShopListActivity.this,ShopPaiMaiActivity.class)
                            .setInt("id",bean.getID())
                            .navigation();
                }else if(bean.getType() == 3){
                    ActivityUtils.buildUtils(ShopListActivity.this,MallShopInfoActivity.class)
                            .setInt("id",bean.getID())
                            .navigation();
                }
            }
        });
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more reuses mPage, which was already advanced by the last success, so it
                // fetches the page after the last one loaded.
                getShopList();
            }
        });
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh goes back to page 1, so onGetShop will replace the list instead of
                // appending to it.
                mPage = 1;
                getShopList();
            }
        });
    }
    @Override
    public void onSuccess(Object response, String tag, String msg) {
        if(tag == GET_SHOP_LIST_TAG){
            onGetShop((List<ShopBean>)response);
        }
    }
    @Override
    public void onFail(ApiException e, String tag, String msg) {
        if(tag == GET_SHOP_LIST_TAG){
            // Stops the refresh or load-more animation, leaves mPage unchanged, and shows the
            // error text.
            RefreshUtils.finishRefresh(mRefresh,true);
            showShortToast(e.getMessage());
        }
    }

    private void getShopList(){
        HttpCall.newInstance(this,GET_SHOP_LIST_TAG)
                .getShopList(mPage,mType,0,mName,mIds);
    }
    private void onGetShop(List<ShopBean> list){
        // For example, after a refresh mPage is 1, so the response replaces the list and mPage
        // becomes 2. The next load-more fetches page 2, appends it, and leaves mPage at 3.
        if(mPage ==1 ){
            mData.clear();
        }
        mData.addAll(list);
        mPage++;
        RefreshUtils.finishRefresh(mRefresh,true);
        mAdapter.notifyDataSetChanged();
    }

    private Runnable mTimerRun = new Runnable() {
        @Override
        public void run() {
            mAdapter.notifyDataSetChanged();
            // Re-posts itself each time it runs, so the redraw repeats every second until
            // onDestroy removes the callback.
            mTimerHandler.postDelayed(mTimerRun, 1000);
        }
    };
    private Handler mTimerHandler = new Handler();

}
