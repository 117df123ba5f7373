/*
 * A settings screen that shows the image cache size, lets the user clear it, and routes rows to
 * the address, profile, pay-password, feedback and customer-service screens. A user counts as
 * signed out when DataUtils returns no user info or one whose ID is 0. That test hides the logout
 * row at start and sends the address, profile and feedback rows to LoginActivity instead. Logging
 * out clears the stored user and announces it on RxBus.
 */
package com.jalsatec.app.user.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.events.RxBus;
import com.calnovik.baselib.image.GlideCatchUtil;
import com.calnovik.baselib.image.GlideManager;
import com.calnovik.baselib.view.StatusBarView;
import com.calnovik.baselib.view.TopBarView;
import com.jalsatec.app.R;
import com.jalsatec.app.address.ui.AddressListActivity;
import com.jalsatec.app.busevent.LoginEvent;
import com.jalsatec.app.http.bean.UserBean;
import com.jalsatec.app.utils.DataUtils;

public class SettingActivity extends BaseActivity {
    private StatusBarView mStatus;
    private TopBarView mTopView;
    private RelativeLayout mCache,mAddress,mInfo,mPayPass;
    private TextView mLoginOut,mCacheText;
    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.setting_layout);
        mTopView=(TopBarView)getViewById(R.id.top_view);
        mCache=(RelativeLayout)getViewById(R.id.cache);
        mAddress=(RelativeLayout)getViewById(R.id.address);
        mInfo=(RelativeLayout)getViewById(R.id.info);
        mPayPass=(RelativeLayout)getViewById(R.id.paypass);
        mLoginOut=(TextView)getViewById(R.id.login_out);
        mCacheText=(TextView)getViewById(R.id.cache_text);
        // Read here and again after clearing, so the label reflects the cache once the user
        // confirms.
        mCacheText.setText(GlideCatchUtil.getInstance(this).getCacheSize());
        setListener();
        UserBean bean= DataUtils.getInstance().getUserInfo();
        // Signed-out check: null user or ID 0. The logout row is shown only for a signed-in user.
        if(bean==null || bean.getID()==0){

            mLoginOut.setVisibility(View.GONE);
        }

    }

    @Override
    protected void setListener() {
        mTopView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Action 2 from the top bar closes the screen; other actions are ignored.
                if(action==2){
                    finish();
                }
            }
        });
        mLoginOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored user before posting LOGIN_OUT, so any RxBus subscriber that
                // reads DataUtils on the event already sees the signed-out state.
                DataUtils.getInstance().clearUserInfo();
                finish();
                RxBus.getIntance().post(new LoginEvent(LoginEvent.LOGIN_OUT));
            }
        });
        mAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same signed-out test as at start runs again on every tap, because the user
                // may have signed in or out since the screen opened.
                if(DataUtils.getInstance().getUserInfo()==null ||DataUtils.getInstance().getUserInfo().getID()==0) {
                    ActivityUtils.toActivity(SettingActivity.this, LoginActivity.class);

                }else {
                    ActivityUtils.buildUtils(SettingActivity.this, AddressListActivity.class)
                            .setBoolean("is_select", false)
                            .navigation();
                }
            }
        });
        mPayPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the address, profile and feedback rows, this row and the customer-service
                // row open their screens without checking sign-in.
                ActivityUtils.toActivity(SettingActivity.this,UpdatePayPassActivity.class);
            }
        });
        mInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(DataUtils.getInstance().getUserInfo()==null ||DataUtils.getInstance().getUserInfo().getID()==0) {
                    ActivityUtils.toActivity(SettingActivity.this, LoginActivity.class);
                }else {
                    ActivityUtils.toActivity(SettingActivity.this, UserInfoActivity.class);
                }

            }
        });
        // 意见反馈 (login) and 客服中心 rows
        getViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(DataUtils.getInstance().getUserInfo()==null ||DataUtils.getInstance().getUserInfo().getID()==0) {
                    ActivityUtils.toActivity(SettingActivity.this, LoginActivity.class);
                }else {
                    ActivityUtils.toActivity(SettingActivity.this, FeedbackActivity.class);
                }
            }
        });
        getViewById(R.id.custom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.toActivity(SettingActivity.this, CustomActivity.class);
            }
        });
        mCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog has an empty title. The first button clears the Glide cache with the
                // application context, then re-reads the size for the label.
                StyledDialog.buildIosAlert("", "确定清除本地缓存?", new MyDialogListener() {
                    @Override
                    public void onFirst() {
                        GlideManager.getInstance().clearCache(getApplicationContext());
                        mCacheText.setText(GlideCatchUtil.getInstance(SettingActivity.this).getCacheSize());
                    }

                    @Override
                    public void onSecond() {
                        StyledDialog.dismissLoading();
                    }
                }).show();
            }
        });
    }
}
