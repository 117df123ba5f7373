package com.jalsatec.app.user.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.image.GlideManager;
import com.calnovik.baselib.view.TopBarView;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.UserBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.utils.DataUtils;

/**
 * The signed-in user's own info: avatar, nickname and mobile from the stored user. The nickname,
 * mobile and password rows open their edit screens. On every resume the stored user is drawn at
 * once and then fetched again, so a change made on an edit screen shows when it closes.
 */
public class UserInfoActivity extends BaseActivity implements HttpCallBase.HttpCallResponse {

    private TopBarView mTopView;
    private ImageView mAvatar;
    private TextView mNickname, mMobile;
    private RelativeLayout mNicknameLayout, mMobileLayout, mPassLayout;

    private String GET_USER_INFO_TAG = "GET_USER_INFO_TAG";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.user_info_layout);
        mTopView = getViewById(R.id.top_view);
        mAvatar = getViewById(R.id.avatar);
        mNickname = getViewById(R.id.nickname);
        mMobile = getViewById(R.id.mobile);
        mNicknameLayout = getViewById(R.id.nickname_layout);
        mMobileLayout = getViewById(R.id.mobile_layout);
        mPassLayout = getViewById(R.id.password_layout);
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
                // 2 is the left (back) button
                if (action == 2) {
                    finish();
                }
            }
        });
        mNicknameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.toActivity(UserInfoActivity.this, UpdateNicknameActivity.class);
            }
        });
        mMobileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.toActivity(UserInfoActivity.this, UpdateMobileActivity.class);
            }
        });
        mPassLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.toActivity(UserInfoActivity.this, UpdatePassActivity.class);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        showUserInfo();
        HttpCall.newInstance(this, GET_USER_INFO_TAG).getUserInfo();
    }

    /**
     * Draws the stored user (the openers let only a signed-in user in).
     */
    private void showUserInfo() {
        UserBean bean = DataUtils.getInstance().getUserInfo();
        GlideManager.getInstance().setCommonPhoto(mAvatar, R.drawable.avatar_holder, this, bean.getAvatar(), true);
        mNickname.setText(bean.getNickName());
        mMobile.setText(bean.getMobile());
    }

    @Override
    public void onSuccess(Object result, String tag, String msg) {
        if (GET_USER_INFO_TAG.equals(tag)) {
            // Stored first, since the screen (like 我的) draws only from DataUtils.
            DataUtils.getInstance().saveUserInfo((UserBean) result);
            showUserInfo();
        }
    }

    @Override
    public void onFail(ApiException e, String tag, String msg) {
        showShortToast(e.getMessage());
    }
}
