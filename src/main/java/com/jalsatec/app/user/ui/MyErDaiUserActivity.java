/*
 * Shows one user's header, built from intent extras, above a paged list of NextUserBean entries
 * fetched for that user's id. The header is filled once in initView and never updated from the
 * server replies. The list pages the same way as the message list: mPage holds the next page and a
 * refresh resets it to 1. A reply for page 1 replaces the list, later pages append, and each
 * successful reply advances mPage.
 */
package com.jalsatec.app.user.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.Utils.RefreshUtils;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.bean.ResultPaginate;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.image.GlideManager;
import com.calnovik.baselib.view.GiftView;
import com.calnovik.baselib.view.RoundImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.NextUserBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.user.adapter.NextUserAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyErDaiUserActivity extends BaseActivity implements HttpCallBase.HttpCallResponse {
    private ImageView               mBack;
    private TextView                mName;
    private GiftView                mVipFlag;
    private TextView                mZhiShu;
    private TextView                mJiajia;
    private RoundImageView          mAvatar;
    private ImageView               mVipNormal;
    private SmartRefreshLayout      mRefresh;
    private ListView                mList;
    private List<NextUserBean>      mData;
    private NextUserAdapter         mAdapter;
    /**
     * Next page to request. It is reset to 1 on refresh and advanced only by a successful reply.
     */
    private int                     mPage = 1;
    private int                     mID = 0;
    private int                     mVipType;
    private String                  mNameStr;
    private String                  mAvatarStr;
    private String                  GET_NEXT_USER_TAG = "GET_NEXT_USER_TAG";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    /**
     * 初始化 UI
     *
     * @param savedInstanceState
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.my_erdai_user_layout);
        mBack = (ImageView)getViewById(R.id.back);
        mName = (TextView)getViewById(R.id.name);
        mVipFlag = (GiftView)getViewById(R.id.vip_flag);
        mZhiShu = (TextView)getViewById(R.id.zhishu);
        mJiajia = (TextView)getViewById(R.id.jiajia);
        mAvatar = (RoundImageView)getViewById(R.id.avatar);
        mVipNormal = (ImageView)getViewById(R.id.vip_normal);
        mRefresh = (SmartRefreshLayout)getViewById(R.id.refresh);
        mList = (ListView)getViewById(R.id.list);
        RefreshUtils.defaultRefresh(mRefresh,this);

        mData = new ArrayList<>();
        mAdapter = new NextUserAdapter(mData,this);
        mList.setAdapter(mAdapter);

        // All header values come from the starting intent. id and vip default to 0, and a missing
        // string extra arrives as null.
        mID = getIntent().getIntExtra("id",0);
        mNameStr = getIntent().getStringExtra("name");
        mAvatarStr = getIntent().getStringExtra("avatar");
        mVipType = getIntent().getIntExtra("vip",0);
        String zhishu = getIntent().getStringExtra("zhishu");
        String jiajia = getIntent().getStringExtra("jiajia");
        mName.setText(mNameStr);
        GlideManager.getInstance().setCommonPhoto(mAvatar,R.drawable.avatar_holder,this,mAvatarStr,true);
        // A vip of 1 sets the static vip drawable on mVipNormal, any larger value plays the
        // zuanshi raw resource on mVipFlag, and 0 or below leaves both views as laid out.
        if(mVipType > 0){
            if(mVipType == 1) {
                mVipNormal.setImageDrawable(getResources().getDrawable(R.drawable.vip));
            }
            else {
                mVipFlag.setMovieResource(R.raw.zuanshi);
            }
        }
        mZhiShu.setText(zhishu);
        mJiajia.setText(jiajia);
        setListener();
        // The first page is requested right away, after the listeners are attached.
        getNextUser();
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public boolean getStatusBlack() {
        return false;
    }

    @Override
    public boolean isAllImage() {
        return true;
    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                mPage = 1;
                getNextUser();
            }
        });

        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                getNextUser();
            }
        });
    }

    //获取二代
    private void getNextUser(){
        // Requests page mPage for user mID, with 0 and an empty string as fixed arguments for
        // every page.
        HttpCall.newInstance(this,GET_NEXT_USER_TAG).getNextUser(mID,0,"",mPage);
    }

    @Override
    public void onSuccess(Object response, String cmd, String desc) {

        if(cmd == GET_NEXT_USER_TAG){
            // The reply is a ResultPaginate, and its getData list holds the entries for the page.
            onGetNextUser((ResultPaginate<NextUserBean>)response);
        }
    }

    @Override
    public void onFail(ApiException e, String cmd, String desc) {

        showShortToast(e.getMessage());
        // On failure the indicator is finished and mPage is kept, so the next load-more retries
        // the same page.
        RefreshUtils.finishRefresh(mRefresh,true);
    }

    //获取二代
    private void onGetNextUser(ResultPaginate<NextUserBean> response){
        // For example, opening the screen loads page 1, clears the still empty list, adds the
        // entries and sets mPage to 2. A pull-to-refresh sets mPage back to 1, and its reply
        // replaces the list. An empty page still advances mPage.
        if(mPage == 1){
            mData.clear();
        }
        mData.addAll(response.getData());
        mPage++;
        mAdapter.notifyDataSetChanged();
        RefreshUtils.finishRefresh(mRefresh,true);
    }
}
