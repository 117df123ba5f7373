/*
 * Shows the lottery screen: the prize list, the prize pool, a paged draw history, the draw-time
 * config and, for a stored user, the remaining draw count. Each item is fetched through a tagged
 * HttpCall request, and every answer comes back into onSuccess or onFail, where the tag picks the
 * handler. The draw button is gated on the config, the login state and the stored count. A
 * successful draw shows a result popup, then re-requests history from page one, the pool, the
 * prizes and the user info. History paging shares mPage between the refresh listeners and
 * onGetHistory, which advances it after each page it applies.
 */
package com.jalsatec.app.main.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.Utils.RefreshUtils;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.HttpCallManager;
import com.calnovik.baselib.http.exception.ApiException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.GetShareImageBean;
import com.jalsatec.app.http.bean.LotteryConfigBean;
import com.jalsatec.app.http.bean.LotteryHistoryBean;
import com.jalsatec.app.http.bean.LotteryResultBean;
import com.jalsatec.app.http.bean.PrizeBean;
import com.jalsatec.app.http.bean.PrizePoolBean;
import com.jalsatec.app.http.bean.UserBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.main.adapter.LotteryHistoryAdapter;
import com.jalsatec.app.main.adapter.LotteryPrizeAdapter;
import com.jalsatec.app.user.ui.LoginActivity;
import com.jalsatec.app.utils.DataUtils;
import com.jalsatec.app.wechat.WeChatManager;

import java.util.ArrayList;
import java.util.List;

public class LotteryActivity extends BaseActivity implements HttpCallBase.HttpCallResponse {

    private ImageView mBack ;

    private TextView mLottery , mPool , mTime ;

    private ListView mPrizeList ;

    private ListView mLotteList ;

    private ImageView mShare ;

    private SmartRefreshLayout mRefresh ;

    private List<PrizeBean> mPrizeData ;

    private LotteryPrizeAdapter mPrizeAdapter ;

    private List<LotteryHistoryBean> mHistoryData ;

    private LotteryHistoryAdapter mHistoryAdapter ;

    /**
     * Request tags passed to HttpCall and matched in onSuccess; most branches compare by
     * reference, so the same field must be passed as the one that is compared.
     */
    private String GET_POOL_TAG = "GET_POOL_TAG" , GET_PRIZE_TAG = "GET_PRIZE_TAG" ,
    LOTTERY_TAG="LOTTERY_TAG", GET_HISTORY_TAG="GET_HISTORY_TAG" , GET_USER_INFO_TAG="GET_USER_INFO_TAG" ,
    GET_SHARE_IMAGE_TAG="GET_SHARE_IMAGE_TAG" , GET_LOTE_CONFIG = "GET_LOTE_CONFIG";

    /**
     * Next history page to request; while it is 1 the next history answer replaces the list
     * instead of appending to it.
     */
    private int mPage = 1 ;
    /**
     * Stays null until the config answer arrives; while null the draw button only shows a toast.
     */
    private LotteryConfigBean mConfig ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Removes the requests registered for this activity before the base class tears it down.
        HttpCallManager.getInstance().removeAllForTarget(this);
        super.onDestroy();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.home_lottery_layout);
        mBack = (ImageView) getViewById(R.id.back);
        mLottery = (TextView) getViewById(R.id.lottery);
        mPool = (TextView) getViewById(R.id.total_pool);
        mPrizeList = (ListView) getViewById(R.id.prize_list);
        mLotteList = (ListView) getViewById(R.id.lotte_list);
        mShare = (ImageView) getViewById(R.id.share);
        mRefresh = (SmartRefreshLayout) getViewById(R.id.refresh);
        mTime = (TextView) getViewById(R.id.time);


        mPrizeData = new ArrayList<>();
        mPrizeAdapter = new LotteryPrizeAdapter(mPrizeData, this);
        mPrizeList.setAdapter(mPrizeAdapter);
        mPrizeList.setDivider(null);

        mHistoryData = new ArrayList<>();
        mHistoryAdapter = new LotteryHistoryAdapter(mHistoryData, this);
        mLotteList.setAdapter(mHistoryAdapter);
        mLotteList.setDivider(null);

        // Applies the shared default settings to the refresh layout; the refresh and load-more
        // listeners are attached later in setListener.
        RefreshUtils.defaultRefresh(mRefresh , this);

        setListener();

        // These requests are independent, so their answers may arrive in any order; each answer is
        // routed by its own tag.
        getPrize();
        getPool();
        getLotteHistory();

        // User info is only fetched for a stored user with a nonzero ID; its answer sets the count
        // shown on the draw button.
        if(DataUtils.getInstance().getUserInfo()!=null&&DataUtils.getInstance().getUserInfo().getID()!=0)
        {
            HttpCall.newInstance(this, GET_USER_INFO_TAG).getUserInfo();

        }

        getLoteConfig();

    }


    private void getLoteConfig()
    {
        HttpCall.newInstance(this, GET_LOTE_CONFIG).getLotteryConfig();
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpCall.newInstance(LotteryActivity.this, GET_SHARE_IMAGE_TAG).getShareImage();
            }
        });

        mLottery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in a fixed order: draw window, then login, then remaining count. A
                // logged-out user outside the draw window therefore gets the time toast, not the
                // login screen.
                if(mConfig == null || !mConfig.getCanLote())
                {
                    showShortToast("还未到抽奖时间");
                    return;
                }

                if(DataUtils.getInstance().getUserInfo()==null||DataUtils.getInstance().getUserInfo().getID()==0)
                {
                    ActivityUtils.toActivity(LotteryActivity.this , LoginActivity.class);
                    return;
                }

                // The count comes from the locally saved user, which the user-info answers in
                // onSuccess overwrite.
                if(DataUtils.getInstance().getUserInfo().getLotteryCount() == 0 )
                {
                    showShortToast("暂无抽奖次数");
                    return;
                }
                HttpCall.newInstance(LotteryActivity.this , LOTTERY_TAG).lottery();
            }
        });

        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to page 1 makes the next history answer replace the list rather than
                // append to it.
                mPage = 1 ;
                getLotteHistory();
            }
        });

        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Uses the page that onGetHistory already advanced; after page 1 has been applied,
                // this asks for page 2.
                getLotteHistory();
            }
        });

    }

    @Override
    public void onSuccess(Object data, String tag, String msg) {
        if(tag == GET_PRIZE_TAG)
        {
            onGetPrize((List<PrizeBean>) data);
        }else if(tag == LOTTERY_TAG)
        {
            showResult((LotteryResultBean) data);

            // The draw changes history, pool, prizes and the user's count, so all four are
            // requested again, with history restarting at page 1.
            mPage = 1 ;
            getLotteHistory();
            getPool();
            getPrize();
            HttpCall.newInstance(this , GET_USER_INFO_TAG).getUserInfo();
        }else if(tag == GET_POOL_TAG)
        {
            PrizePoolBean pool = (PrizePoolBean) data ;
            mPool.setText(pool.getPoolNum());
        }else if(tag == GET_HISTORY_TAG)
        {
            onGetHistory((List<LotteryHistoryBean>) data);
        }else if(tag == GET_USER_INFO_TAG)
        {
            UserBean userBean = (UserBean) data ;
            // Saves the fresh user before relabeling, so the count check in the draw listener
            // reads this value.
            DataUtils.getInstance().saveUserInfo(userBean);

           // Puts the remaining count in parentheses on the button, e.g. a count of 3 ends the
           // label with "(3)".
           mLottery.setText("开始抽奖("+userBean.getLotteryCount()+")");
        }else if(tag == GET_SHARE_IMAGE_TAG)
        {
            final GetShareImageBean bean = (GetShareImageBean) data ;

            // Opens the share-way chooser; the chosen position is not used, and any pick shares
            // the QR-code image from this answer.
            WeChatManager.getInstance(this)
                    .setListener(new WeChatManager.onSelectWayListener() {
                        @Override
                        public void onSelectWay(int pos) {
                            WeChatManager.getInstance(LotteryActivity.this)
                                    .shareImage(bean.getQrCode());
                        }
                    }).showShareWay();
        }else if(tag.equals(GET_LOTE_CONFIG))
        {
            mConfig = (LotteryConfigBean) data ;

            // Builds the draw-time label from the weekday followed by the start and end times.
            mTime.setText("抽奖时间:"+mConfig.getWeekDay()+" "+mConfig.getTimeStart()+"到"+mConfig.getTimeEnd());
        }
    }

    @Override
    public void onFail(ApiException e, String tag, String msg) {
        // Every failure shows the exception message; only a history failure also stops the refresh
        // indicator.
        showShortToast(e.getMessage());
        if(GET_HISTORY_TAG.equals(tag))
        {
            // mPage is not advanced on failure, so the next pull or load-more requests the same
            // page again.
            RefreshUtils.finishRefresh(mRefresh , true);
        }
    }

    /**
     * Builds a full-screen popup showing the prize and the points; only its close button dismisses
     * it.
     */
    private void showResult(LotteryResultBean bean) {
        final PopupWindow pop = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View mView  = LayoutInflater.from(this).inflate(R.layout.lottery_result_layout , null);

        TextView prizeTextview , paiDianTextview ;

        prizeTextview = mView.findViewById(R.id.prize);
        paiDianTextview = mView.findViewById(R.id.paidian);

        ImageView close = mView.findViewById(R.id.close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        prizeTextview.setText("恭喜您获得"+bean.getPrize());
        paiDianTextview.setText(bean.getPaiDian()+"PD");

        pop.setContentView(mView);
        // ARGB color: black with 0x88 alpha, which dims the screen behind the result card.
        pop.setBackgroundDrawable(new ColorDrawable(0x88000000));
        // With outside touches off, taps around the card do not close the popup.
        pop.setOutsideTouchable(false);

        pop.showAtLocation(getWindow().getDecorView() , Gravity.CENTER , 0 , 0);

    }

    private void getPrize()
    {
        HttpCall.newInstance(this, GET_PRIZE_TAG).getLotteryPrize();
    }

    private void onGetPrize(List<PrizeBean> data)
    {
        // The prize list is replaced as a whole on every answer, so repeated requests never
        // duplicate entries.
        mPrizeData.clear();
        mPrizeData.addAll(data);
        mPrizeAdapter.notifyDataSetChanged();
    }

    private void getPool()
    {
        HttpCall.newInstance(this , GET_POOL_TAG).getPrizePool();
    }

    private void getLotteHistory()
    {
        HttpCall.newInstance(this , GET_HISTORY_TAG).lotteryHistory(mPage);
    }

    private void onGetHistory(List<LotteryHistoryBean> data)
    {
        // Page 1 clears the list first; later pages append to what is already shown.
        if(mPage == 1)
        {
            mHistoryData.clear();
        }
        mHistoryData.addAll(data);
        mHistoryAdapter.notifyDataSetChanged();

        // Advanced only after a page has been applied, so the next load-more asks for the
        // following page.
        mPage++ ;
        RefreshUtils.finishRefresh(mRefresh , true);
    }




    @Override
    public boolean isAllImage() {
        return true;
    }
}
