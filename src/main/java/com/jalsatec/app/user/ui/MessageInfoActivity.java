/*
 * Shows one message's title and HTML body, fetched by the id passed in the intent, and lets the
 * user delete it. The outcome is posted on RxBus as a MessageEvent carrying that id, which the
 * message list uses to mark its entry read or to remove it. Both paths that post an event then
 * close the screen.
 */
package com.jalsatec.app.user.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.events.RxBus;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.view.TopBarView;
import com.jalsatec.app.R;
import com.jalsatec.app.busevent.MessageEvent;
import com.jalsatec.app.http.bean.MessageBean;
import com.jalsatec.app.http.call.HttpCall;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class MessageInfoActivity extends BaseActivity implements HttpCallBase.HttpCallResponse {
    private TextView         mTitle;
    private HtmlTextView     mInfo;
    private TopBarView       mTopView;
    private int              mID = 0;
    private String           GET_MESSAGE_INFO_TAG = "GET_MESSAGE_INFO_TAG";
    private String           DELETE_MESSAGE_TAG   = "DELETE_MESSAGE_TAG";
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
        setContentView(R.layout.message_info_layout);
        mTopView = (TopBarView)getViewById(R.id.top_view);
        mTitle = (TextView)getViewById(R.id.title);
        mInfo = (HtmlTextView)getViewById(R.id.info);
        // Defaults to 0 when the intent has no id extra. The same id is used for the fetch, the
        // delete and both events.
        mID = getIntent().getIntExtra("id",0);
        setListener();
        getMessgaeInfo();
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
                    // Title-bar action 2 reports the message as read before closing, whether or
                    // not the detail fetch succeeded.
                    RxBus.getIntance().post(new MessageEvent(MessageEvent.MESSAGE_READ,mID));
                    finish();
                }
                else if(action == 3){
                    // Action 3 does not close the screen yet. The delete event and finish follow
                    // in onSuccess once the request succeeds.
                    HttpCall.newInstance(MessageInfoActivity.this,DELETE_MESSAGE_TAG).deleteMessage(mID);
                }
            }
        });
    }

    //获取消息内容
    private void getMessgaeInfo(){
        HttpCall.newInstance(this,GET_MESSAGE_INFO_TAG).getMessageInfo(mID);
    }

    @Override
    public void onSuccess(Object response, String cmd, String desc) {

        if(cmd == GET_MESSAGE_INFO_TAG){
            MessageBean bean = (MessageBean)response;
            mTitle.setText(bean.getTitle());
            mInfo.setHtml(bean.getMessageInfo());
        }
        else if(cmd == DELETE_MESSAGE_TAG){
            // Posted only after the delete succeeded, so the message list removes its entry only
            // then.
            RxBus.getIntance().post(new MessageEvent(MessageEvent.MESSAGE_DELETE,mID));
            finish();
        }
    }

    @Override
    public void onFail(ApiException e, String cmd, String desc) {

        // A failure of either request only shows the message, and the screen stays open.
        showShortToast(e.getMessage());
    }

}
