/*
 * Resets a forgotten password using a phone number and an SMS code. The get-code button starts a
 * 60-second countdown driven by mHandler and asks the server for a code. The update button checks
 * the inputs and sends phone, code and new password; on success it clears the stored login and
 * user data and closes. mSmsSecond gates repeat code requests, and onDestroy drops pending
 * countdown messages.
 */
package com.jalsatec.app.user.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.Utils.StringUtils;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.view.TopBarView;
import com.jalsatec.app.R;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.utils.DataUtils;

public class FindPassActivity extends BaseActivity implements HttpCallBase.HttpCallResponse {
    private TopBarView mTopView;
    private EditText mMobile;
    private EditText mSms;
    private TextView mGetSms;
    private TextView mPass1;
    private TextView mPass2;
    private TextView mUpdate;

    private int mSmsSecond = 0;        //验证码倒计时秒数
    /**
     * Each message lowers the counter by one and reschedules itself a second later until it
     * reaches 0; starting from 60 that is 60 ticks, showing 59 down to 1 seconds and then
     * restoring the button text.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mSmsSecond--;
            if (mSmsSecond == 0) {
                mGetSms.setText("获取验证码");
            } else {
                mGetSms.setText(mSmsSecond + "秒后获取");
                mHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };
    /**
     * onSuccess compares these tags by reference, so the callback has to return these same String
     * objects.
     */
    private String GET_SMS_CODE = "GET_SMS_CODE";
    private String UPDATE_USERINFO_TAG = "UPDATE_USERINFO_TAG";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.find_pass_layout);
        mTopView = getViewById(R.id.top_view);
        mMobile = getViewById(R.id.mobile);
        mSms = getViewById(R.id.sms_code);
        mGetSms = getViewById(R.id.get_sms);
        mPass1 = getViewById(R.id.password);
        mPass2 = getViewById(R.id.password_confirm);
        mUpdate = getViewById(R.id.update);
        setListener();
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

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

        mGetSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 倒计时进行中不重复发送
                if (mSmsSecond > 0) {
                    return;
                }
                String mobile = mMobile.getText().toString().trim();
                // An empty or malformed number stops here, before the countdown starts.
                if (mobile.isEmpty() || !StringUtils.isMobileNO(mobile)) {
                    showShortToast("手机号错误");
                    return;
                }
                // The countdown starts before the request is sent, and onFail does not reset it,
                // so a failed request still holds the button for 60 seconds.
                mSmsSecond = 60;
                mHandler.sendEmptyMessageDelayed(1, 1000);
                HttpCall.newInstance(FindPassActivity.this, GET_SMS_CODE).getSms(mobile, "getpassword");
            }
        });

        mUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mMobile.getText().toString().trim();
                String sms = mSms.getText().toString().trim();
                String pass1 = mPass1.getText().toString().trim();
                String pass2 = mPass2.getText().toString().trim();
                if (mobile.isEmpty()) {
                    showShortToast("手机号不能为空");
                    return;
                }
                if (sms.isEmpty()) {
                    showShortToast("验证码不能为空");
                    return;
                }
                if (pass1.isEmpty() || pass2.isEmpty()) {
                    showShortToast("密码不能为空");
                    return;
                }

                // Both fields are compared after trimming, and the trimmed pass1 is what gets
                // sent.
                if (!pass1.equals(pass2)) {
                    showShortToast("两次输入密码不一致");
                    return;
                }

                HttpCall.newInstance(FindPassActivity.this, UPDATE_USERINFO_TAG).getPassword(mobile, sms, pass1);
            }
        });

    }

    @Override
    public void onSuccess(Object response, String tag, String other) {
        // A successful code request needs no action, since the countdown is already running.
        if (tag == GET_SMS_CODE) {

        } else if (tag == UPDATE_USERINFO_TAG) {
            showShortToast("修改成功,请重新登录");
            // Clearing the saved login info stops LoginActivity from prefilling the old password
            // on its next start.
            DataUtils.getInstance().clearUserInfo();
            DataUtils.getInstance().clearLoginInfo();
            finish();

        }
    }

    @Override
    public void onFail(ApiException e, String tag, String other) {
        showShortToast(e.getMessage());
    }

    @Override
    public void onDestroy() {
        // Removing pending tick messages stops the handler from updating views after the activity
        // is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
