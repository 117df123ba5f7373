/*
 * Shows a paged list of comments for the id passed in the intent extra "id". Pages are fetched
 * through HttpCall and added to a shared list that backs the adapter. initView builds the views,
 * wires pull-to-refresh and load-more, and requests the first page; each request reports back
 * through onSuccess or onFail under the action tag GET_COMMENT_LIST. mPage is shared state:
 * refresh resets it to 1 so the next result replaces the list, and each successful result advances
 * it so load-more asks for the following page.
 */
package com.jalsatec.app.shop.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ListView;

import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.Utils.RefreshUtils;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.bean.ResultPaginate;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.view.TopBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.CommentBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.shop.adapter.CommentAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends BaseActivity implements HttpCallBase.HttpCallResponse {
    /**
     * Page number sent with the next request, starting at 1.
     */
    private int mPage=1;
    private CommentAdapter mAdapter;
    private String GET_COMMENT_LIST="GET_COMMENT_LIST";
    private List<CommentBean> mData;
    private TopBarView mTopView;
    private SmartRefreshLayout mRefresh;
    private ListView mList;
    private int mID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.shop_comment_list_layout);
        mTopView=getViewById(R.id.top_view);
        mRefresh=getViewById(R.id.refresh);
        mList=getViewById(R.id.comment_list);
        // Falls back to 0 when the extra is missing, and the request is still sent with that id.
        mID=getIntent().getIntExtra("id",0);

        mData=new ArrayList<>();
        mAdapter=new CommentAdapter(mData,this);
        mList.setAdapter(mAdapter);


        RefreshUtils.defaultRefresh(mRefresh,this);
        setListener();
        getComment();
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        mTopView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String tag) {
                // Only action 2 closes the screen; other top-bar actions are ignored here.
                if(action==2){
                    finish();
                }
            }
        });

        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPage=1;
                getComment();
            }
        });

        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getComment();
            }
        });
    }

    private void getComment() {
        HttpCall.newInstance(this,GET_COMMENT_LIST).getShopComment(mID,mPage);
    }

    private void onGetComment(ResultPaginate<CommentBean> paginate) {
        // Page 1 means a first load or a refresh, so old items are cleared first. For example,
        // after pages 1 and 2 have loaded, mPage is 3; a pull-to-refresh sets it to 1, this result
        // clears the list, and mPage becomes 2.
        if(mPage==1){
            mData.clear();
        }
        mData.addAll(paginate.getData());
        // next load-more request fetches the following page
        mPage++;
        mAdapter.notifyDataSetChanged();
        // Stops the refresh or load-more indicator once the list is updated.
        RefreshUtils.finishRefresh(mRefresh,true);

    }

    @Override
    public void onSuccess(Object object, String action, String msg) {
        // Results under any other action tag are ignored.
        if(action==GET_COMMENT_LIST){
            onGetComment((ResultPaginate<CommentBean>) object);
        }
    }

    @Override
    public void onFail(ApiException e, String action, String msg) {
        showShortToast(e.getMessage());
        // mPage is left unchanged on failure, so the next refresh or load-more asks for the same
        // page again.
        RefreshUtils.finishRefresh(mRefresh,true);
    }
}
