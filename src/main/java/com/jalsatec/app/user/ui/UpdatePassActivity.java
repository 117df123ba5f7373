/*
 * Lets the user change their login password. When the top bar reports action 3, the old, new and
 * confirmation fields are checked in order: old not empty, both new values not empty, new values
 * equal. The first failure stops the submit with a toast, and updatePassword is called with the
 * old and new values only when every check passes. On success the stored login info is rewritten
 * with the saved mobile and the new password, so the locally kept credentials match the change
 * before the screen closes.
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

public class UpdatePassActivity extends BaseActivity implements HttpCallBase.HttpCallResponse {

    private TopBarView mTopView;
    private EditText mOldPass;
    private EditText mConfirmPass;
    private EditText mNewPass;

    /**
     * Tag that links the password request to its reply in onSuccess.
     */
    private String UPDATE_PASS_TAG = "UPDATE_PASS_TAG";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.user_update_pass_layout);
        mTopView=getViewById(R.id.top_view);
        mOldPass=getViewById(R.id.old_pass);
        mNewPass=getViewById(R.id.new_pass);
        mConfirmPass=getViewById(R.id.confirm_new_pass);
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
                    String oldP=mOldPass.getText().toString().trim();
                    String p1=mNewPass.getText().toString().trim();
                    String p2=mConfirmPass.getText().toString().trim();
                    // Fields are trimmed first, so an entry of only spaces counts as empty here.
                    if(oldP.isEmpty()){
                        showShortToast("旧密码不能为空");
                        return;
                    }
                    if(p1.isEmpty()||p2.isEmpty()){
                        showShortToast("新密码不能为空");
                        return;
                    }

                    // The comparison runs after trimming, so "abc " and "abc" are accepted as the
                    // same new password.
                    if(!p1.equals(p2)){
                        showShortToast("两次输入密码不相同");
                        return;
                    }

                    HttpCall.newInstance(UpdatePassActivity.this,UPDATE_PASS_TAG)
                            .updatePassword(oldP,p1);
                }
            }
        });
    }


    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public void onSuccess(Object result, String pre, String title) {
        if(pre==UPDATE_PASS_TAG){
            // The new password is taken from the field's trimmed text and paired with the login
            // mobile that is already saved.
            DataUtils.getInstance().saveLoginInfo(DataUtils.getInstance().getLoginMobile(),mNewPass.getText().toString().trim());
            finish();
        }
    }

    @Override
    public void onFail(ApiException e, String pre, String title) {

        showShortToast(e.getMessage());
    }
}
