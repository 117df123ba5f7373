/*
 * Lets the user change their nickname. When the top bar reports action 3, the field is trimmed, an
 * empty value is rejected with a toast, and the signed-in user's ID and the nickname are sent to
 * the update-user-info call as a map of plain-text request bodies. The request carries this
 * activity as its response callback along with a tag, which onSuccess checks before closing the
 * screen. Any failure only shows the error message.
 */
package com.jalsatec.app.user.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.view.TopBarView;
import com.jalsatec.app.R;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.utils.DataUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class UpdateNicknameActivity extends BaseActivity implements HttpCallBase.HttpCallResponse {

    private TopBarView mTopView;

    private EditText mNickname;
    /**
     * Tag handed to HttpCall and matched in onSuccess to recognise the reply to the update
     * request.
     */
    private String UPDATE_USERINFO_TAG = "UPDATE_USERINFO_TAG";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.user_update_nickname_layout);
        mTopView=getViewById(R.id.top_view);
        mNickname=getViewById(R.id.nickname);
        setListener();
    }

    @Override
    protected void setListener() {
        mTopView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if(action==2){
                    finish();
                }else if(action==3){
                    String keyword= mNickname.getText().toString().trim();
                    if(keyword.isEmpty()){
                        showShortToast("请输入昵称");
                        return;
                    }

                    Map<String, RequestBody> map = new HashMap<>();
                    // Concatenating with an empty string turns the ID into text, so an ID of 42 is
                    // sent as the body "42".
                    map.put("id", toRequestBodyOfText(""+DataUtils.getInstance().getUserInfo().getID()));
                    map.put("user_nickname", toRequestBodyOfText(""+keyword));

                    HttpCall.newInstance(UpdateNicknameActivity.this,UPDATE_USERINFO_TAG)
                            .updateUserInfo(map);
                }
            }
        });
    }

    public RequestBody toRequestBodyOfText(String params)
    {
        // Wraps a string as a request body with the text/plain media type, so each map value
        // carries plain text.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), params);
        return requestBody;
    }


    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public void onSuccess(Object result, String pre, String title) {
        if(pre==UPDATE_USERINFO_TAG){
            finish();
        }
    }

    @Override
    public void onFail(ApiException e, String pre, String title) {
        showShortToast(e.getMessage());
    }
}
