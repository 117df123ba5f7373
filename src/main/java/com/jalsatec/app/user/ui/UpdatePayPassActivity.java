/*
 * Lets the user reset their payment password, confirmed by an SMS code sent to the stored user's
 * mobile. Tapping the code button starts a 60-second countdown on a main-thread Handler and
 * requests the code. Tapping either password field opens a PayPasswordView for that field in a
 * bottom sheet, which is dismissed once input is full. Submitting checks both passwords and the
 * code, then sends them with the mobile. A successful reset triggers a fresh user-info request,
 * and that result is saved before the screen closes, so the two requests run one after the other.
 */
package com.jalsatec.app.user.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.view.PayPasswordEditText;
import com.calnovik.baselib.view.PayPasswordView;
import com.calnovik.baselib.view.TopBarView;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.UserBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.utils.DataUtils;

public class UpdatePayPassActivity extends BaseActivity implements HttpCallBase.HttpCallResponse, PayPasswordView.PasswordInputListener {

    private TopBarView mTopView;
    private PayPasswordEditText mPass1;
    private PayPasswordEditText mPass2;
    private TextView mMobile;
    private TextView mGetSms;
    private TextView mUpdate;

    /**
     * Seconds left in the SMS countdown; 0 means no countdown is running and a new code may be
     * requested.
     */
    private int mSmsSecond=0;

    private EditText mSmsCode;
    private BottomSheetDialog mContainer;
    private String GET_USER_INFO_TAG="GET_USER_INFO_TAG";

    /**
     * Each message is one tick of the countdown. Starting from 60, the first tick shows 59 and
     * re-posts itself, and the sixtieth tick reaches 0, restores the button text and stops
     * posting.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //验证码倒计时
            mSmsSecond--;
            if (mSmsSecond == 0) {
                mGetSms.setText("获取验证码");
            }else {
                mGetSms.setText( mSmsSecond + "秒后获取");
                mHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };
    private String GET_SMS_CODE="GET_SMS_CODE";
    private String UPDATE_PAY_PASS="UPDATE_PAY_PASS";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.user_update_paypass_layout);
        mTopView=getViewById(R.id.top_view);
        mPass1=getViewById(R.id.pass_edit);
        mPass2=getViewById(R.id.pass_edit_conf);
        mSmsCode=getViewById(R.id.sms_code);
        mGetSms=getViewById(R.id.get_sms);
        mMobile=getViewById(R.id.mobile);
        mUpdate=getViewById(R.id.ok);
        setListener();

        mMobile.setText(DataUtils.getInstance().getUserInfo().getMobile());
    }

    @Override
    protected void setListener() {
        mTopView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if(action==2){
                    finish();
                }
            }
        });

        mGetSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A running countdown blocks repeat requests, so only one chain of countdown
                // messages exists at a time.
                if(mSmsSecond>0){
                    return;
                }
                String mobile = DataUtils.getInstance().getUserInfo().getMobile();

                // The countdown starts before the request is sent, and onFail does not stop it, so
                // a failed request still locks the button for 60 seconds.
                mSmsSecond=60;
                mHandler.sendEmptyMessageDelayed(1, 1000);

                HttpCall.newInstance(UpdatePayPassActivity.this,GET_SMS_CODE)
                        .getSms(mobile,"loginVerify");
            }
        });
        mPass1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //弹出密码输入框
                PayPasswordView payPasswordView = PayPasswordView.buildView(UpdatePayPassActivity.this,mPass1,UpdatePayPassActivity.this);

                // Each tap builds a new dialog and overwrites mContainer, which onInputFull later
                // dismisses.
                mContainer = new BottomSheetDialog(UpdatePayPassActivity.this);
                mContainer.setContentView(payPasswordView);
                mContainer.setCanceledOnTouchOutside(true);
                mContainer.show();
            }
        });
        mPass2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //弹出密码输入框
                PayPasswordView payPasswordView = PayPasswordView.buildView(UpdatePayPassActivity.this,mPass2,UpdatePayPassActivity.this);

                mContainer = new BottomSheetDialog(UpdatePayPassActivity.this);
                mContainer.setContentView(payPasswordView);
                mContainer.setCanceledOnTouchOutside(true);
                mContainer.show();
            }
        });

        mUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String smscode=mSmsCode.getText().toString().trim();
                String p1=mPass1.getText().toString().trim();
                String p2=mPass2.getText().toString().trim();
                // Equality is checked before emptiness, so two empty fields pass this test and are
                // caught by the next one.
                if(!p1.equals(p2)){
                    showShortToast("两次输入密码不一致");
                    return;
                }

                if(p1.isEmpty()){
                    showShortToast("密码不能为空");
                    return;
                }

                if(smscode.isEmpty()){
                    showShortToast("验证码不能为空");
                    return;
                }

                HttpCall.newInstance(UpdatePayPassActivity.this,UPDATE_PAY_PASS)
                        .updatePayPass(DataUtils.getInstance().getUserInfo().getMobile(),smscode,p1,p2);

            }
        });
    }


    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public void onSuccess(Object result, String pre, String title) {
        // Reply to the reset: show a toast, then fetch the user info again; the screen stays open
        // until that second reply arrives.
        if(pre==UPDATE_PAY_PASS){
            showShortToast("修改成功");

            HttpCall.newInstance(this,GET_USER_INFO_TAG).getUserInfo();
        }else if(pre==GET_USER_INFO_TAG){
            // The result is cast to UserBean and saved as the stored user before the screen
            // closes.
            UserBean b= (UserBean) result;
            DataUtils.getInstance().saveUserInfo(b);
            finish();
        }
    }

    @Override
    public void onFail(ApiException e, String pre, String title) {

        showShortToast(e.getMessage());
    }

    @Override
    public void onInputFull(String password) {
        // The null check keeps a second call from dismissing a dialog that has already been
        // cleared.
        if (mContainer != null) {
            mContainer.dismiss();
            mContainer = null;
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks so the handler does not update the button after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
