/*
 * Registers a new account with a mobile number, an SMS code and a password typed twice. The code
 * button requests an SMS, and only a successful reply starts a 60-second countdown, driven by
 * mHandler, that blocks further requests. Registering checks the form locally, then sends it with
 * the push ID. Both requests report to onSuccess/onFail, which tell them apart by the tag each
 * HttpCall was created with. A successful registration stores the credentials and user, posts
 * REGISTER_SUCCESS on RxBus and closes the screen.
 */
package com.jalsatec.app.user.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.events.RxBus;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.view.TopBarView;
import com.jalsatec.app.R;
import com.jalsatec.app.busevent.LoginEvent;
import com.jalsatec.app.http.bean.UserBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.utils.DataUtils;

public class SignInActivity extends BaseActivity implements HttpCallBase.HttpCallResponse {
    private TextView mRegister, mGetSms;
    private TopBarView mTopView;
    private EditText mMobile, mSms, mPass, mPass2;
    private TextView mAgreement;
    private ImageView mSelect;

    /**
     * Seconds left before another code may be requested; 0 means the button is free.
     */
    private int mSmsSecond = 0;

    private boolean mSelectState = false;

    /**
     * Each message takes one second off and reposts itself one second later, until the count
     * reaches 0; then the label resets and the chain stops. From 60 it shows 59 down to 1 and
     * resets on the 60th message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mSmsSecond--;
            if (mSmsSecond <= 0) {
                mGetSms.setText("获取验证码");
                return;
            }
            mGetSms.setText(mSmsSecond + "秒后获取");
            mHandler.sendEmptyMessageDelayed(1, 1000);
        }
    };

    /**
     * Tags handed to HttpCall.newInstance and compared against the method argument in onSuccess to
     * tell the two requests apart.
     */
    private String REGISTER_MOBILE_TAG = "REGISTER_MOBILE_TAG";

    private String GET_SMS_CODE = "GET_SMS_CODE";

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown messages so the handler does not update views after the activity
        // is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.signin_layout);
        mTopView = (TopBarView) getViewById(R.id.top_view);
        mRegister = (TextView) getViewById(R.id.register);
        mGetSms = (TextView) getViewById(R.id.get_sms);
        mMobile = (EditText) getViewById(R.id.mobile);
        mSms = (EditText) getViewById(R.id.sms_code);
        mPass = (EditText) getViewById(R.id.password);
        mPass2 = (EditText) getViewById(R.id.password_confirm);
        mAgreement = (TextView) getViewById(R.id.agreement);
        mSelect = (ImageView) getViewById(R.id.select);
        setListener();
    }

    @Override
    protected void setListener() {
        mTopView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if (action == 2) {
                    finish();
                }
            }
        });

        mRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mMobile.getText().toString().trim();
                String sms = mSms.getText().toString().trim();
                String pass = mPass.getText().toString().trim();
                String pass2 = mPass2.getText().toString().trim();
                // Checks run in order and stop at the first failure with a toast: mobile, code,
                // matching passwords, then the agreement toggle.
                if (mobile.isEmpty()) {
                    showShortToast("手机号不能为空");
                    return;
                }
                if (sms.isEmpty()) {
                    showShortToast("验证码不能为空");
                    return;
                }
                if (!pass.equals(pass2)) {
                    showShortToast("两次输入密码不一致");
                    return;
                }
                if (!mSelectState) {
                    showShortToast("请先阅读并同意用户协议");
                    return;
                }
                HttpCall.newInstance(SignInActivity.this, REGISTER_MOBILE_TAG)
                        .registerMobile(mobile, sms, pass, DataUtils.getInstance().getAliPushID());


            }
        });

        mGetSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mMobile.getText().toString().trim();
                // Ignored without a message while the countdown runs or the mobile field is empty.
                if (mobile.isEmpty() || mSmsSecond > 0) {
                    return;
                }
                HttpCall.newInstance(SignInActivity.this, GET_SMS_CODE)
                        .getSms(mobile, "register");
            }
        });

        mAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the agreement flag and swaps the check image to match; register refuses
                // until the flag is true.
                if (mSelectState) {
                    mSelectState = false;
                    mSelect.setImageDrawable(getResources().getDrawable(R.drawable.xuanze));
                } else {
                    mSelectState = true;
                    mSelect.setImageDrawable(getResources().getDrawable(R.drawable.gx));
                }
            }
        });
    }

    @Override
    public void onSuccess(Object object, String method, String resp) {
        if (method == GET_SMS_CODE) {
            mSmsSecond = 60;
            // Removing queued tick messages first keeps a single countdown chain, so repeated
            // successes do not make it tick faster.
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, 1000);
        } else if (method == REGISTER_MOBILE_TAG) {
            // Saves the mobile and password as read from the form at this moment, then the
            // returned UserBean.
            DataUtils.getInstance().saveLoginInfo(mMobile.getText().toString().trim(),
                    mPass.getText().toString().trim());
            UserBean bean = (UserBean) object;
            DataUtils.getInstance().saveUserInfo(bean);
            RxBus.getIntance().post(new LoginEvent(LoginEvent.REGISTER_SUCCESS));
            finish();

        }
    }

    @Override
    public void onFail(ApiException ex, String method, String resp) {
        // Both requests share this handler. It shows the error message, and for the SMS request no
        // countdown starts.
        showShortToast(ex.getMessage());
    }
}
