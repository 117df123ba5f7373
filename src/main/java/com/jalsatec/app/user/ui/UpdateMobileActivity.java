/*
 * Changes the account's mobile number using an SMS code. The code button checks the number, starts
 * a 60-second countdown in mHandler at once, then requests the SMS. The top bar's action 3 submits
 * the new number and the code.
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

public class UpdateMobileActivity extends BaseActivity implements HttpCallBase.HttpCallResponse {

    private TopBarView mTopView;
    private EditText mMobile, mSms;
    private TextView mGetSms;

    /**
     * Seconds left before the code button works again; the click handler itself sets it to 60.
     */
    private int mSmsSecond = 0;
    /**
     * One decrement per second; the label resets and the chain stops when the count reaches 0.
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

    private String GET_SMS_CODE = "GET_SMS_CODE";
    private String UPDATE_USERINFO_TAG = "UPDATE_USERINFO_TAG";

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Stops pending ticks so the handler cannot touch views after destroy.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.user_update_mobile_layout);
        mTopView = (TopBarView) getViewById(R.id.top_view);
        mMobile = (EditText) getViewById(R.id.mobile);
        mSms = (EditText) getViewById(R.id.sms_code);
        mGetSms = (TextView) getViewById(R.id.get_sms);
        setListener();
    }

    @Override
    protected void setListener() {
        mTopView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if (action == 2) {
                    finish();
                } else if (action == 3) {
                    String mobile = mMobile.getText().toString().trim();
                    String sms = mSms.getText().toString().trim();
                    if (mobile.isEmpty()) {
                        return;
                    }
                    if (sms.isEmpty()) {
                        return;
                    }
                    HttpCall.newInstance(UpdateMobileActivity.this, UPDATE_USERINFO_TAG)
                            .updateMobile(mobile, sms);
                }
            }
        });

        mGetSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSmsSecond > 0) {
                    return;
                }
                String mobile = mMobile.getText().toString().trim();
                // Rejects an empty or malformed number with a toast before any countdown starts.
                if (mobile.isEmpty() || !StringUtils.isMobileNO(mobile)) {
                    showShortToast("手机号错误");
                    return;
                }
                // The countdown starts before the request is sent, so it also runs when onFail
                // reports an error for this request.
                mSmsSecond = 60;
                mHandler.sendEmptyMessageDelayed(1, 1000);
                HttpCall.newInstance(UpdateMobileActivity.this, GET_SMS_CODE)
                        .getSms(mobile, "register");
            }
        });
    }

    @Override
    public void onSuccess(Object object, String method, String resp) {
        // An SMS success needs no handling because the countdown is already running. A successful
        // update saves the new mobile with the same password for the next start's login, and
        // closes the screen.
        if (method == GET_SMS_CODE) {

        }else if(method==UPDATE_USERINFO_TAG){
            DataUtils.getInstance().saveLoginInfo(mMobile.getText().toString().trim(), DataUtils.getInstance().getLoginPass());
            finish();
        }

    }

    @Override
    public void onFail(ApiException ex, String method, String resp) {
        // Shows the error for either request.
        showShortToast(ex.getMessage());
    }
}
