/*
 * Shows a paged list of users, either those under a parent id filtered by VIP level or a
 * second-level list, chosen by the erdai argument. newInstance stores vip, erdai and id as
 * arguments, and onCreateViewLazy reads them before the first load. getUser calls getNextUser when
 * erdai is 0 and getErDaiUser for any other value; both results go through onGetNextUser, which
 * fills the list, reports the total to the optional NextUserCallback and advances mPage. Tapping a
 * row opens MyErDaiUserActivity for that user, except in the second-level list.
 */
package com.jalsatec.app.user.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calnovik.baselib.BaseClass.fragment.LazyFragment;
import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.Utils.RefreshUtils;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.bean.ResultPaginate;
import com.calnovik.baselib.http.exception.ApiException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.NextUserBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.user.adapter.NextUserAdapter;
import com.jalsatec.app.user.ui.MyErDaiUserActivity;

import java.util.ArrayList;
import java.util.List;

public class NextUserFragment extends LazyFragment implements HttpCallBase.HttpCallResponse{
    private SmartRefreshLayout mRefresh;
    private ListView mList;

    private List<NextUserBean> mData;
    private NextUserAdapter mAdapter;
    private int mID; // 父级的id
    private int mVipType = 0; // VIP等级
    private int mErDaiType = 0; // 0为下级推荐， 1 为下2代

    private String GET_NEXT_USER_TAG = "GET_NEXT_USER_TAG";
    private String GET_ERDAI_TAG = "GET_ERDAI_TAG";


    private int mPage = 1;

    /**
     * Optional listener for the total count; it is consulted on every successful page, so it must
     * be set before results arrive for counts to be reported.
     */
    private NextUserCallback mCallback = null;

    /**
     * onCreateViewLazy reads vip, erdai and id from the arguments, so instances have to be built
     * here for getArguments to return them.
     */
    public static NextUserFragment newInstance(int vip , int erdai,int id){
        NextUserFragment fragment = new NextUserFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("vip",vip);
        bundle.putInt("erdai",erdai);
        bundle.putInt("id",id);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setCallback(NextUserCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void onCreateViewLazy(Bundle savedInstanceState) {
        setContentView(R.layout.next_user_fragment_layout);
        mRefresh = getViewById(R.id.refresh);
        mList = getViewById(R.id.list);

        mData = new ArrayList<>();
        mAdapter = new NextUserAdapter(mData,getActivity());
        mList.setAdapter(mAdapter);

        RefreshUtils.defaultRefresh(mRefresh,getActivity());

        mID = getArguments().getInt("id");
        mVipType = getArguments().getInt("vip");
        mErDaiType  = getArguments().getInt("erdai");

        setListener();

        // Each view creation starts again from page 1.
        mPage = 1;
        getUser();
    }

    @Override
    public void setListener() {
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getUser();
            }
        });

        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPage = 1;
                getUser();
            }
        });

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows in the second-level list open nothing.
                if (mErDaiType == 1){
                    return;
                }
                NextUserBean bean = (NextUserBean) parent.getItemAtPosition(position);
                // The vip extra carries the grade only when isVip() returns 1, otherwise 0; e.g.
                // isVip 1 with grade 3 sends 3, isVip 0 sends 0.
                ActivityUtils.buildUtils(getActivity(), MyErDaiUserActivity.class)
                        .setInt("id",bean.getID())
                        .setString("name",bean.getNickName())
                        .setString("avatar",bean.getAvatar())
                        .setInt("vip",bean.isVip() == 1?bean.getVipGrade():0)
                        .setString("zhishu",bean.getChildCount())
                        .setString("jiajia",bean.getTotalAdd())
                        .navigation();
            }
        });
    }

    private void getUser(){
        if (mErDaiType == 0){
            getNextUser();
        }else{
            getErDaiUser();
        }
    }

    @Override
    public void onSuccess(Object o, String s, String s1) {
        // Both tags share one handler because both requests return a ResultPaginate of
        // NextUserBean.
        if (s == GET_NEXT_USER_TAG){
            onGetNextUser((ResultPaginate<NextUserBean>) o);
        }else if (s == GET_ERDAI_TAG){
            onGetNextUser((ResultPaginate<NextUserBean>) o);
        }
    }


    @Override
    public void onFail(ApiException e, String s, String s1) {
        // A failure leaves mPage unchanged, so the next load asks for the same page again.
        showShortToast(e.getMessage());
        RefreshUtils.finishRefresh(mRefresh,true);
    }

    private void getNextUser(){
        // Sends the parent mID, the VIP level and the current page.
        HttpCall.newInstance(this,GET_NEXT_USER_TAG).getNextUser(mID,mVipType,"",mPage);
    }

    private void onGetNextUser(ResultPaginate<NextUserBean> result){
        if (mPage == 1){
            mData.clear();
        }
        mData.addAll(result.getData());
        mAdapter.notifyDataSetChanged();
        RefreshUtils.finishRefresh(mRefresh,true);
        //回调个数
        if (mCallback != null){
            // Reports result.getTotal(), the total from the paged response, together with mVipType
            // and mErDaiType, which tell the callback which list the count belongs to.
            mCallback.setNumber(mVipType,mErDaiType,result.getTotal());
        }
        mPage ++;
    }

    //下2代加盟商
    private void getErDaiUser(){
        // Only the page is sent; mID and mVipType play no part in this list.
        HttpCall.newInstance(this,GET_ERDAI_TAG).getErDaiUser(mPage);
    }



    @Override
    public boolean isLazyFragment() {
        return false;
    }


    /**
     * 回调个数
     */
    public interface NextUserCallback {
        /**
         * Called after each successful page with this list's VIP level, erdai value and the
         * response total.
         */
        void setNumber(int vipType, int erdai, int number);
    }
}
