/*
 * Signs a user in with phone and password in two requests. loginMobile returns a UserBean that is
 * stored along with the typed credentials, then getUserInfo refreshes it; the result is stored
 * again, LOGIN_SUCCESS is broadcast on RxBus and the screen closes. Saved credentials prefill the
 * fields on open. Other buttons open registration, password recovery and SMS login, and an RxBus
 * subscription closes this screen when those flows report REGISTER_SUCCESS or
 * LOGIN_MOBILE_SUCCESS; onDestroy removes that subscription.
 */
package com.jalsatec.app.user.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.events.RxBus;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.view.TopBarView;
import com.jalsatec.app.R;
import com.jalsatec.app.busevent.LoginEvent;
import com.jalsatec.app.http.bean.UserBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.utils.DataUtils;

import io.reactivex.functions.Consumer;

public class LoginActivity extends BaseActivity implements HttpCallBase.HttpCallResponse {
    private TopBarView mTopView;
    private TextView mLogin;
    private EditText mMobile;
    private EditText mPass;
    private LinearLayout mLoginSms;
    private TextView mGetPass;
    private TextView mRegister;

    private LinearLayout mLoginWechat;
    /**
     * onSuccess compares LOGIN_MOBILE_TAG by reference, so the callback has to return this same
     * String object.
     */
    private String LOGIN_MOBILE_TAG = "LOGIN_MOBILE_TAG";
    private String GET_USER_INFO_TAG = "GET_USER_INFO_TAG";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.login_layout);
        mTopView = getViewById(R.id.top_view);
        mLogin = getViewById(R.id.login);
        mMobile = getViewById(R.id.mobile);
        mPass = getViewById(R.id.password);
        mLoginSms = getViewById(R.id.login_sms);
        mGetPass = getViewById(R.id.get_pass);
        mRegister = getViewById(R.id.register);
        setListener();

        // These are the credentials that onSuccess saved after an earlier successful login here.
        String accnt = DataUtils.getInstance().getLoginMobile();
        String pass = DataUtils.getInstance().getLoginPass();

        if (!accnt.isEmpty()) {
            mMobile.setText(accnt);
        }
        if (!pass.isEmpty()) {
            mPass.setText(pass);
        }

        // The matching unSubscribe is in onDestroy, which keeps this consumer from acting on a
        // finished activity.
        RxBus.getIntance().registerRxBus(this, LoginEvent.class, new Consumer<LoginEvent>() {
            @Override
            public void accept(LoginEvent loginEvent) throws Exception {
                if (loginEvent.mType == LoginEvent.REGISTER_SUCCESS || loginEvent.mType == LoginEvent
                        .LOGIN_MOBILE_SUCCESS) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        RxBus.getIntance().unSubscribe(this);
        super.onDestroy();
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        mTopView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // The top bar reports back as action 2, and that closes the screen.
                if (action == 2) {
                    finish();
                }
            }
        });

        mRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.toActivity(LoginActivity.this, SignInActivity.class);
            }
        });

        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mMobile.getText().toString().trim();
                String pass = mPass.getText().toString().trim();
                if (mobile.isEmpty()) {
                    showShortToast("请输入手机号");
                    return;
                }
                if (pass.isEmpty()) {
                    showShortToast("请输入密码");
                    return;
                }

                // The push ID returned by getAliPushID is sent along with the login.
                HttpCall.newInstance(LoginActivity.this, LOGIN_MOBILE_TAG).loginMobile(mobile, pass, DataUtils
                        .getInstance().getAliPushID());

            }
        });

        mGetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.toActivity(LoginActivity.this, FindPassActivity.class);

            }
        });

        mLoginSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.toActivity(LoginActivity.this, LoginMobileActivity.class);
            }
        });
    }

    @Override
    public void onSuccess(Object response, String tag, String other) {
        // The credentials are read back from the fields when the reply arrives, not taken from the
        // values sent at submit.
        if (tag == LOGIN_MOBILE_TAG) {
            //保存登录信息
            DataUtils.getInstance().saveLoginInfo(mMobile.getText().toString().trim(), mPass.getText().toString()
                    .trim());
            UserBean data = (UserBean) response;
            DataUtils.getInstance().saveUserInfo(data);
            // The reply to this request falls into the else branch, as a reply with any tag other
            // than LOGIN_MOBILE_TAG does.
            HttpCall.newInstance(this, GET_USER_INFO_TAG).getUserInfo();
        } else {
            UserBean data = (UserBean) response;
            DataUtils.getInstance().saveUserInfo(data);
            // LOGIN_SUCCESS is posted only after the fresh user info is saved, so listeners read
            // the updated data.
            RxBus.getIntance().post(new LoginEvent(LoginEvent.LOGIN_SUCCESS));
            finish();
        }

    }

    @Override
    public void onFail(ApiException e, String tag, String other) {
        // A failure in either request only shows its message, and the screen stays open for
        // another try.
        showShortToast(e.getMessage());
    }
}
