/*
 * Activity version of the paged PaiBaBean feed. It loads pages into a pull-to-refresh list, opens
 * the details screen when a row is tapped, and enables publishing only for users with VIP grade 2.
 * Every onResume restarts from page 1, and this is also the first load because initView does not
 * fetch. Load-more requests mPage, which onGetPaiBa advances after each successful page.
 * MyJzVideo.STOP runs in onBackPressed, onPause, onStop and onDestroy, so playback halts whenever
 * the screen leaves the foreground or closes.
 */
package com.jalsatec.app.paiba.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.Utils.RefreshUtils;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.view.MyListView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.PaiBaBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.paiba.adapter.PaiBaAdapter;
import com.jalsatec.app.paiba.view.MyJzVideo;
import com.jalsatec.app.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class PaiBaActivity extends BaseActivity implements HttpCallBase.HttpCallResponse{

    private TextView mSend;
    private SmartRefreshLayout mRefresh;
    private ImageView mBack;

    private MyListView mList;

    private PaiBaAdapter mAdapter;

    /**
     * The adapter shares this list instance, so it is filled in place and then notified.
     */
    private List<PaiBaBean> mData;

    /**
     * Next page to request. It is reset to 1 on resume and on refresh, and advanced only after a
     * successful load.
     */
    private int mPage=1;

    /**
     * Compared with == in onSuccess, so only the same String reference that was passed as the
     * request tag matches.
     */
    private String GET_PAIBA_TAG="GET_PAIBA_TAG";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Playback is stopped before super, because super may finish the activity.
        MyJzVideo.STOP();
        super.onBackPressed();
    }

    @Override
    public void onStop() {
        MyJzVideo.STOP();
        super.onStop();
    }

    @Override
    public void onPause() {
        MyJzVideo.STOP();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This reload to page 1 also runs when the user returns from the details or publish
        // screens, so the list reflects any changes made there.
        mPage=1;
        getPaiBa();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setContentView(R.layout.paiba_activity_layout);

        mSend=getViewById(R.id.send);
        mRefresh=getViewById(R.id.refresh);
        mList=getViewById(R.id.list);
        mBack=getViewById(R.id.back);

        mData=new ArrayList<>();
        mAdapter=new PaiBaAdapter(mData,this);
        mList.setAdapter(mAdapter);
        mList.setDivider(null);

        RefreshUtils.defaultRefresh(mRefresh,this);

        setListener();

    }

    @Override
    protected void setListener() {

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                PaiBaBean bean= (PaiBaBean) parent.getItemAtPosition(position);
                ActivityUtils.buildUtils(PaiBaActivity.this, PaiBaDetailsActivity.class)
                        .setInt("id",bean.getID())
                        .navigation();

            }
        });

        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // mPage is not reset here, so the next page after the last loaded one is
                // requested.
                getPaiBa();
            }
        });

        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPage=1;
                getPaiBa();
            }
        });

        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The null check comes first. If no user info is stored, or the grade is anything
                // other than 2, the toast is shown instead of opening the publish screen.
                if(DataUtils.getInstance().getUserInfo()!=null &&
                        DataUtils.getInstance().getUserInfo().getVipGrade()==2){
                    ActivityUtils.toActivity(PaiBaActivity.this, PublishActivity.class);
                }else{
                    showShortToast("只有钻石VIP才可发布内容");
                }

            }
        });

    }

    @Override
    public void onDestroy() {
        MyJzVideo.STOP();
        super.onDestroy();
    }

    @Override
    public boolean isAllImage() {
        return true;
    }

    @Override
    public void onSuccess(Object result, String tag, String method) {
        if(tag == GET_PAIBA_TAG){
            List<PaiBaBean> list= (List<PaiBaBean>) result;
            onGetPaiBa(list);
        }
    }

    @Override
    public void onFail(ApiException e, String tag, String method) {
        // mPage is left unchanged, so the next load-more or refresh retries the same page.
        showShortToast(e.getMessage());
        RefreshUtils.finishRefresh(mRefresh,true);
    }

    private void onGetPaiBa(List<PaiBaBean> list){
        // Page 1 replaces the list contents, and any later page is appended.
        if(mPage ==1){
            mData.clear();
        }
        mData.addAll(list);
        mAdapter.notifyDataSetChanged();
        RefreshUtils.finishRefresh(mRefresh,true);
        // For example, after page 3 loads, mPage becomes 4, which the next load-more requests.
        mPage++;
    }

    private void getPaiBa(){
        // Each trigger sends its own request.
        HttpCall.newInstance(this,GET_PAIBA_TAG).getPaiBaList(mPage);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }


}
