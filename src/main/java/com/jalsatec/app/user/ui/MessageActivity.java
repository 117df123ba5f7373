/*
 * Shows the user's messages as a paged list with pull-to-refresh and load-more. mPage holds the
 * next page to request: a refresh resets it to 1, and onGetMessage clears the list for page 1,
 * appends the reply and advances the page. The list also listens on RxBus for MessageEvent and
 * removes or marks read the entry with the matching ID. The subscription made in setListener lasts
 * until onDestroy unsubscribes it.
 */
package com.jalsatec.app.user.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.Utils.RefreshUtils;
import com.calnovik.baselib.events.RxBus;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.view.MyListView;
import com.calnovik.baselib.view.TopBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jalsatec.app.R;
import com.jalsatec.app.busevent.MessageEvent;
import com.jalsatec.app.http.bean.MessageBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.user.adapter.MessageAdapter;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity implements HttpCallBase.HttpCallResponse {
    private SmartRefreshLayout mRefresh;
    private MyListView         mMessage;
    private MessageAdapter     mAdapter;
    private List<MessageBean>  mData;
    /**
     * Page number sent with the next request. It starts at 1 and advances only after a successful
     * reply.
     */
    private int                mPage = 1;
    private TopBarView         mTopView;
    private String             GET_MESSAGE_LIST_TAG = "GET_MESSAGE_LIST_TAG";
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
        setContentView(R.layout.user_message_layout);
        mTopView = (TopBarView)getViewById(R.id.top_view);
        mRefresh = (SmartRefreshLayout)getViewById(R.id.refresh);
        mMessage = (MyListView)getViewById(R.id.message);
        mData = new ArrayList<>();
        mAdapter = new MessageAdapter(mData,this);
        mMessage.setAdapter(mAdapter);
        mPage = 1;
        // Refresh and load-more listeners are attached in setListener, which runs next.
        RefreshUtils.defaultRefresh(mRefresh,this);
        setListener();
        // The first page is requested right away, without waiting for a pull.
        getMessage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getIntance().unSubscribe(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        mTopView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if(action == 2){
                    finish();
                }
            }
        });

        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                mPage = 1;
                getMessage();
            }
        });

        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                getMessage();
            }
        });

        // The same activity object passed here is passed to unSubscribe in onDestroy.
        RxBus.getIntance().registerRxBus(this,MessageEvent.class, new Consumer<MessageEvent>() {
            @Override
            public void accept(MessageEvent messageEvent) throws Exception {
                // Searches mData for the entry whose boxed ID equals the event's ID, so at most
                // one entry changes. With no match nothing changes, but the adapter is still
                // refreshed.
                for(MessageBean bean:mData){
                    if(bean.getID().intValue() == messageEvent.getID()){
                        if(messageEvent.getType().equals(MessageEvent.MESSAGE_DELETE)){
                            mData.remove(bean);
                        }
                        else{
                            bean.setRead();
                        }
                        // The break ends the for-each right after remove, before the iterator
                        // advances again, so removing during iteration does not raise
                        // ConcurrentModificationException.
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onSuccess(Object response, String cmd, String desc) {
        if(cmd == GET_MESSAGE_LIST_TAG){
            onGetMessage((List<MessageBean>)response);
        }
    }

    @Override
    public void onFail(ApiException e, String cmd, String desc) {
        showShortToast(e.getMessage());
        // The refresh indicator is finished on failure as well. mPage is left unchanged, so the
        // next load-more asks for the same page again.
        RefreshUtils.finishRefresh(mRefresh,true);
    }

    //获取消息列表
    private void getMessage(){
        HttpCall.newInstance(this,GET_MESSAGE_LIST_TAG).getMessageList(mPage);
    }

    //获取消息列表
    private void onGetMessage(List<MessageBean> response){
        // For example, after a refresh mPage is 1, so the reply replaces the list and mPage
        // becomes 2; a load-more then appends page 2 and sets mPage to 3. An empty page still
        // advances mPage.
        if(mPage == 1){
            mData.clear();
        }
        mData.addAll(response);
        mPage++;
        mAdapter.notifyDataSetChanged();
        RefreshUtils.finishRefresh(mRefresh,true);
    }
}
