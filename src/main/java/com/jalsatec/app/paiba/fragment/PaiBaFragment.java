/*
 * Shows a paged feed of PaiBaBean items in a pull-to-refresh ListView, appending each page to the
 * list that backs the adapter. getPaiBa requests page mPage behind an isRequesting guard.
 * onSuccess routes the tagged result to onGetPaiBa, which clears on page 1, appends and advances
 * mPage; onFail only releases the guard and stops the spinner. Creation, start, resume and
 * pull-to-refresh restart from page 1, while load-more keeps the current page. Tapping a row opens
 * the details screen with the item's id, and the send button opens the publish screen.
 */
package com.jalsatec.app.paiba.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnovik.baselib.BaseClass.fragment.LazyFragment;
import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.Utils.RefreshUtils;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.PaiBaBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.paiba.adapter.PaiBaAdapter;
import com.jalsatec.app.paiba.ui.PaiBaDetailsActivity;
import com.jalsatec.app.paiba.ui.PublishActivity;
import com.jalsatec.app.paiba.view.MyJzVideo;

import java.util.ArrayList;
import java.util.List;

public class PaiBaFragment extends LazyFragment implements HttpCallBase.HttpCallResponse{

    private TextView mSend;
    private SmartRefreshLayout mRefresh;
    private ListView mList;

    private PaiBaAdapter mAdapter;

    /**
     * The adapter holds this same list instance, so it is changed in place and then notified;
     * replacing the reference would leave the adapter showing the old list.
     */
    private List<PaiBaBean> mData;

    /**
     * Next page to request. It is reset to 1 to reload from the top, and it moves forward only
     * after a page arrives successfully.
     */
    private int mPage=1;

    /**
     * Set while a list request is in flight, so overlapping triggers from resume, refresh or
     * load-more are dropped. Both onGetPaiBa and onFail clear it.
     */
    private boolean isRequesting =false;

    /**
     * Used as the request tag and compared with == in onSuccess, so a result matches only when the
     * callback hands back this same String reference.
     */
    private String GET_PAIBA_TAG="GET_PAIBA_TAG";

    @Override
    public void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        setContentView(R.layout.paiba_layout);

        mSend=getViewById(R.id.send);
        mRefresh=getViewById(R.id.refresh);
        mList=getViewById(R.id.list);
        RefreshUtils.defaultRefresh(mRefresh,getActivity());
        mData=new ArrayList<>();
        mAdapter=new PaiBaAdapter(mData,getActivity());
        mList.setAdapter(mAdapter);
        mList.setDivider(null);

        setListener();
        // If this first request is still running, the later page-1 reloads from start or resume
        // are ignored by the isRequesting guard.
        getPaiBa();

    }

    @Override
    public void onFragmentStartLazy() {
        mPage=1;
        getPaiBa();
    }


    @Override
    public void onResumeLazy() {
        super.onResumeLazy();
        mPage = 1;
        getPaiBa();
    }

    @Override
    public void setListener() {

        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // mPage is not reset here, so this asks for the page after the last one that
                // loaded.
                getPaiBa();
            }
        });

        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPage = 1;
                getPaiBa();
            }
        });

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                PaiBaBean bean= (PaiBaBean) parent.getItemAtPosition(position);
                ActivityUtils.buildUtils(getActivity(), PaiBaDetailsActivity.class)
                        .setInt("id",bean.getID())
                        .navigation();

            }
        });

        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ActivityUtils.toActivity(getActivity(), PublishActivity.class);

            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // getUserVisibleHint still returns the previous value here, because super has not yet been
        // called. Video therefore stops only on a visible-to-hidden change.
        if(!isVisibleToUser && getUserVisibleHint()){

            MyJzVideo.STOP();

        }

        // This must run after the check above, or getUserVisibleHint would already report the new
        // value.
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public boolean isLazyFragment() {
        return false;
    }

    @Override
    public void onSuccess(Object result, String tag, String method) {

        if(tag== GET_PAIBA_TAG){
            List<PaiBaBean> list= (List<PaiBaBean>) result;
            onGetPaiBa(list);
        }

    }

    @Override
    public void onFail(ApiException e, String tag, String method) {

        // mPage is left unchanged, so the next refresh or load-more retries the same page.
        isRequesting=false;
        RefreshUtils.finishRefresh(mRefresh,true);

    }

    private void getPaiBa(){
        if(isRequesting){
            return;
        }
        isRequesting =true;
        HttpCall.newInstance(this,GET_PAIBA_TAG).getPaiBaList(mPage);
    }

    private void onGetPaiBa(List<PaiBaBean> list){
        isRequesting =false;
        // Page 1 replaces the list, and any later page is appended.
        if(mPage ==1){
            mData.clear();
        }
        mData.addAll(list);
        mAdapter.notifyDataSetChanged();
        RefreshUtils.finishRefresh(mRefresh,true);
        // After page 1 loads, mPage becomes 2, so the next load-more fetches page 2.
        mPage++;
    }


}
