/*
 * Shows a pageable list of shop items from the server inside a pull-to-refresh layout, and opens a
 * shop's detail screen when a row is tapped. initView builds the list and adapter, wires the
 * listeners, requests the first page and starts a one-second timer that keeps redrawing the rows.
 * Each request goes through HttpCall with a tag, and the results come back through onSuccess or
 * onFail, which route them by that tag. mPage is shared between the request and response paths.
 * Pull-to-refresh resets it to 1 and each successful page response raises it, so load-more always
 * asks for the next page not yet received.
 */
package com.jalsatec.app.main.ui;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.Utils.RefreshUtils;
import com.calnovik.baselib.adapter.ViewPagerAdapter;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.view.MyListView;
import com.calnovik.baselib.view.StatusBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.ShopBean;
import com.jalsatec.app.http.bean.VideoBean;
import com.jalsatec.app.http.bean.VideoListBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.main.adapter.MiaoShaShopAdapter;
import com.jalsatec.app.shop.ui.ShopDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MiaoShaActivity extends BaseActivity implements HttpCallBase.HttpCallResponse {

    private ImageView mTopView;
    private SmartRefreshLayout mRefresh;
    private MyListView mShopList;
    private StatusBarView mStatusBar;
    private ViewPager mViewPager;

    /**
     * Next page number to request. It starts at 1, pull-to-refresh resets it to 1, and it rises by
     * one only after a page has arrived.
     */
    private int mPage = 1;
    /**
     * Tag handed to HttpCall for shop-list requests and checked again in onSuccess and onFail to
     * tell responses apart.
     */
    private String GET_SHOP_LIST_TAG = "GET_SHOP_LIST_TAG";
    private String GET_VIDEO_LIST = "GET_VIDEO_LIST";

    /**
     * Backing list given to mAdapter. It is cleared and appended in place, so the adapter always
     * works on this same list object.
     */
    private List<ShopBean> mShopData;
    private List<View> mVideoView;
    private MiaoShaShopAdapter mAdapter;


    /**
     * Created while the activity is constructed, so it posts to the main thread's looper and
     * mTimerRun runs on the UI thread, where the adapter may be touched.
     */
    private Handler mTimerHandler = new Handler();
    /**
     * Redraws every list row and then re-posts itself 1000 ms later. This gives a once-per-second
     * loop that lasts until onDestroy removes it.
     */
    private Runnable mTimerRun = new Runnable() {
        @Override
        public void run() {
            mAdapter.notifyDataSetChanged();
            mTimerHandler.postDelayed(mTimerRun, 1000);
        }
    };

    @Override
    public void onDestroy() {
        // Stops the self-reposting timer first; otherwise the pending runnable would keep firing
        // against this activity after it is gone.
        mTimerHandler.removeCallbacks(mTimerRun);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.miaosha_layout);

        mTopView = getViewById(R.id.back);
        mRefresh = getViewById(R.id.refresh);
        mShopList = getViewById(R.id.shop_list);

        // Both lists must exist before the adapter is built, because the adapter is given
        // mShopData itself.
        mShopData = new ArrayList<>();
        mVideoView = new ArrayList<>();
        mAdapter = new MiaoShaShopAdapter(mShopData, this);
        mShopList.setAdapter(mAdapter);
        mShopList.setDivider(null);

        // The refresh layout is configured and the listeners attached before the first request, so
        // that response can close the refresh state.
        RefreshUtils.defaultRefresh(mRefresh, this);
        setListener();

        getShopList();
        // The first tick comes one second after setup, and mAdapter is already assigned by then,
        // which run depends on.
        mTimerHandler.postDelayed(mTimerRun, 1000);
    }

    @Override
    protected void setListener() {

        mTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mShopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked item is a ShopBean from mShopData, and its ID is passed on as the
                // int extra "id".
                ShopBean shopBean = (ShopBean) parent.getItemAtPosition(position);
                ActivityUtils.buildUtils(MiaoShaActivity.this, ShopDetailsActivity.class)
                        .setInt("id", shopBean.getID()).navigation();
            }
        });

        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reset before requesting so the response handler sees page 1 and replaces the
                // list instead of appending to it.
                mPage = 1;
                getShopList();
            }
        });

        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Uses mPage as the last successful response left it, which is the next page not
                // yet loaded.
                getShopList();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public void onSuccess(Object object, String tag, String msg) {
        // Routes the response by the tag given to HttpCall.newInstance. The shop-list tag carries
        // a List<ShopBean>.
        if (tag == GET_SHOP_LIST_TAG) {
            onGetShopList((List<ShopBean>)object);
        } else if (tag == GET_VIDEO_LIST) {
            onGetViewList(((VideoListBean)object).getList());
        }
    }

    @Override
    public void onFail(ApiException e, String tag, String msg) {
        // Every failure shows its message, but only a shop-list failure ends the refresh or
        // load-more spinner. mPage is left unchanged, so the next attempt asks for the same page
        // again.
        showShortToast(e.getMessage());
        if (tag == GET_SHOP_LIST_TAG) {
            RefreshUtils.finishRefresh(mRefresh, true);
        }
    }

    public void getShopList() {
        // Only the page number changes between calls; the other arguments are fixed.
        HttpCall.newInstance(this, GET_SHOP_LIST_TAG).getShopList(mPage, 1, 0, "", "");
    }

    /**
     * Example: the first response, at mPage 1, clears the list, adds its items and sets mPage to
     * 2. A load-more then requests page 2, appends it and sets 3. A pull-to-refresh sets 1 again,
     * so the next response replaces everything.
     */
    private void onGetShopList(List<ShopBean> angle) {
        if (mPage == 1) {
            mShopData.clear();
        }
        mShopData.addAll(angle);
        mPage += 1;
        mAdapter.notifyDataSetChanged();
        // Ends whichever of refresh or load-more is active once the new rows are in the adapter.
        RefreshUtils.finishRefresh(mRefresh, true);
    }

    private void getVideoList() {
        HttpCall.newInstance(this, GET_VIDEO_LIST).getVideoList(1);
    }

    private void onGetViewList(List<VideoBean> angle) {
        for (VideoBean videoBean : angle) {

            View view = getVideoView();
            mVideoView.add(view);
        }
        mViewPager.setAdapter(new ViewPagerAdapter(mVideoView));
    }

    private View getVideoView() {

        return LayoutInflater.from(this).inflate(R.layout.home_video_layout, null);
    }

    private void getNetVideoBitmap(final String videoUrl, final int posi) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                //根据视频路径获取视频缩略图
                try {
                    //根据url获取缩略图
                    retriever.setDataSource(videoUrl, new HashMap());
                    //获取一帧图片
                    bitmap = retriever.getFrameAtTime();
                    Message message = new Message();
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("msg", bitmap);
                    bundle.putInt("posi", posi);
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                Bitmap bm = msg.getData().getParcelable("msg");
                int posi = msg.getData().getInt("posi");
            }
            return false;
        }
    });

    @Override
    public boolean isAllImage() {
        return true;
    }
}
