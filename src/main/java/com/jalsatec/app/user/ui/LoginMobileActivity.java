/*
 * Logs a user in with a mobile number and an SMS code. Tapping the code label checks the number
 * and requests a code. A successful reply starts a 60-second countdown that mHandler drives by
 * rewriting the label once a second. Tapping login sends the number, the code and the stored push
 * id; on success the login data is saved and a second request fetches the profile. LoginEvent is
 * posted and the screen closed only when that second request succeeds, and every reply comes back
 * through onSuccess or onFail, matched by the tag the request was created with.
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
import com.calnovik.baselib.events.RxBus;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.view.TopBarView;
import com.jalsatec.app.R;
import com.jalsatec.app.busevent.LoginEvent;
import com.jalsatec.app.http.bean.UserBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.utils.DataUtils;

public class LoginMobileActivity extends BaseActivity implements HttpCallBase.HttpCallResponse {
    private TopBarView           mTopView;
    private EditText             mMobile;
    private EditText             mSms;
    private TextView             mGetSms;
    private TextView             mLogin;
    /**
     * Seconds left in the resend countdown, where 0 means idle. A successful code request sets it
     * to 60 and each mHandler tick decrements it.
     */
    private int                  mSmsSecond = 0;
    private String               LOGIN_SMS_TAG = "LOGIN_SMS_TAG";
    private String               GET_USER_INFO_TAG = "GET_USER_INFO_TAG";
    /**
     * Each message is one countdown tick: decrement, then either restore the resting label and
     * stop (at 0 or below) or show the remaining seconds and schedule the next tick. Starting from
     * 60, ticks 1 to 59 show 59 down to 1, and tick 60 restores the label about 60 seconds after
     * the request succeeded.
     */
    private Handler              mHandler = new Handler() {
        @Override
        public void handleMessage( Message msg) {
            mSmsSecond--;
            if(mSmsSecond <= 0){
                mGetSms.setText("获取验证码");
            }
            else{
                mGetSms.setText(mSmsSecond + "秒后获取");
                mHandler.sendEmptyMessageDelayed(1,1000);
            }
        }
    };
    private String GET_SMS_CODE = "GET_SMS_CODE";
    private String UPDATE_USERINFO_TAG = "UPDATE_USERINFO_TAG";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks so that none runs against this screen's views after it is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 初始化 UI
     *
     * @param savedInstanceState
     */
    @Override
    protected void initView(Bundle savedInstanceState) {

        setContentView(R.layout.user_login_mobile_layout);
        mTopView = (TopBarView)getViewById(R.id.top_view);
        mMobile = (EditText)getViewById(R.id.mobile);
        mSms = (EditText)getViewById(R.id.sms_code);
        mGetSms = (TextView)getViewById(R.id.get_sms);
        mLogin = (TextView)getViewById(R.id.login);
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
                if(action == 2){
                    finish();
                }
            }
        });

        mGetSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mMobile.getText().toString().trim();
                // isEmpty is tested first, so StringUtils.isMobileNO only ever sees a non-empty
                // trimmed number.
                if(mobile.isEmpty() || !StringUtils.isMobileNO(mobile)){
                    showShortToast("手机号错误");
                }
                else{
                    // The countdown does not start here but in onSuccess once GET_SMS_CODE
                    // succeeds, so a failed request leaves the label unchanged.
                    HttpCall.newInstance(LoginMobileActivity.this,GET_SMS_CODE).getSms(mobile,"loginVerify");
                }
            }
        });

        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mMobile.getText().toString().trim();
                String sms = mSms.getText().toString().trim();
                // Both fields must be non-empty after trimming. The number is checked before the
                // code, so only the first missing field is reported.
                if(mobile.isEmpty()){
                    showShortToast("手机号不能为空");
                }
                else if(sms.isEmpty()){
                    showShortToast("验证码不能为空");
                }
                else{
                    HttpCall.newInstance(LoginMobileActivity.this,LOGIN_SMS_TAG).loginSms(mobile,sms, DataUtils.getInstance().getAliPushID());
                }
            }
        });
    }

    /**
     * Dispatches on cmd, compared with == against the tag field the request was built with; a cmd
     * that matches no branch is ignored.
     */
    @Override
    public void onSuccess(Object response, String cmd, String desc) {
        if(cmd == GET_SMS_CODE){
            mSmsSecond = 60;
            // Removing message 1 before scheduling keeps a single tick chain. A second code
            // request that succeeds mid-countdown then restarts from 60 instead of running two
            // chains that decrement twice per second.
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1,1000);
        }
        else if(cmd == LOGIN_SMS_TAG){
            UserBean bean = (UserBean)response;
            // The login result, and the mobile without a password (so the next start logs in no
            // earlier account), are stored before getUserInfo is sent. LoginEvent is posted only
            // after the profile from that second call is stored.
            DataUtils.getInstance().saveLoginInfo(mMobile.getText().toString().trim(), "");
            DataUtils.getInstance().saveUserInfo(bean);
            HttpCall.newInstance(this,GET_USER_INFO_TAG).getUserInfo();
        }
        else if(cmd == GET_USER_INFO_TAG){
            // The profile returned by getUserInfo overwrites the bean saved from the login reply
            // before the event is posted, so listeners of LOGIN_MOBILE_SUCCESS find this profile
            // stored.
            UserBean bean = (UserBean)response;
            DataUtils.getInstance().saveUserInfo(bean);
            RxBus.getIntance().post(new LoginEvent(LoginEvent.LOGIN_MOBILE_SUCCESS));
            finish();
        }
    }

    @Override
    public void onFail(ApiException e, String cmd, String desc) {
        // Shared by all three requests, and a failure only shows the error message. A failed
        // getUserInfo therefore leaves the login data saved, posts no LoginEvent and keeps the
        // screen open.
        showShortToast(e.getMessage());
    }
}
