/*
 * Shows the signed-in user's coupon count with avatar and VIP label above two tabs, titled detail
 * and present, each hosting a fragment in the container. initView sets up the title bar and an
 * RxBus subscription, builds the tabs, and then fetches the user's profile. Each profile reply
 * refreshes the header and also replaces the shared cached user. A PRESENT_COUPON_SUCC event
 * fetches the profile again so the count follows a gift, and onDestroy releases the subscription.
 */
package com.jalsatec.app.user.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.events.RxBus;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.image.GlideManager;
import com.calnovik.baselib.view.RoundImageView;
import com.calnovik.baselib.view.TopBarView;
import com.jalsatec.app.R;
import com.jalsatec.app.busevent.CouponEvent;
import com.jalsatec.app.http.bean.UserBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.user.fragment.CouponLogFragment;
import com.jalsatec.app.user.fragment.PresentCouponFragment;
import com.jalsatec.app.utils.DataUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * Receives the replies to its own profile requests through HttpCallResponse.
 */
public class CouponLogActivity extends BaseActivity implements HttpCallBase.HttpCallResponse {


    private TopBarView mTopView;
    private RoundImageView mAvatar;
    private TextView mName;
    private TextView mCoupon;
    private CommonTabLayout mTabLayout;
    private LinearLayout mContainer;

    private String GET_USER_INFO_TAG = "GET_USER_INFO_TAG";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.coupon_log_layout);
        mTopView = getViewById(R.id.top_view);
        mAvatar = getViewById(R.id.avatar);
        mName = getViewById(R.id.name);
        mCoupon = getViewById(R.id.coupon);
        mTabLayout = getViewById(R.id.lab_layout);
        mContainer = getViewById(R.id.container);

        setListener();
        initTabs();

        getUserInfo();

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    /**
     * Titles and fragments are paired by position, detail with CouponLogFragment and present with
     * PresentCouponFragment; no icon resource is given for either tab.
     */
    private void initTabs(){
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        tabEntities.add(new CustomTabEntity() {
            @Override
            public String getTabTitle() {
                return "明细";
            }

            @Override
            public int getTabSelectedIcon() {
                return 0;

            }

            @Override
            public int getTabUnselectedIcon() {
                return 0;
            }
        });
        tabEntities.add(new CustomTabEntity() {
            @Override
            public String getTabTitle() {
                return "赠送";
            }

            @Override
            public int getTabSelectedIcon() {
                return 0;
            }

            @Override
            public int getTabUnselectedIcon() {
                return 0;
            }
        });

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new CouponLogFragment());
        fragments.add(new PresentCouponFragment());


        // The tab layout takes over the fragments and shows the selected one inside
        // R.id.container.
        mTabLayout.setTabData(tabEntities,this,R.id.container,fragments);

    }

    @Override
    public void onDestroy() {
        // Unsubscribes before the base teardown so the coupon consumer no longer runs for a
        // destroyed screen.
        RxBus.getIntance().unSubscribe(this);
        super.onDestroy();
    }

    @Override
    protected void setListener() {
        mTopView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if (action == 2){
                    finish();
                }
            }
        });

        // Registered under this activity, the same key that onDestroy uses to unsubscribe.
        RxBus.getIntance().registerRxBus(this, CouponEvent.class, new Consumer<CouponEvent>() {
            @Override
            public void accept(CouponEvent couponEvent) throws Exception {
                // Only a finished gift triggers a reload; other coupon event types are ignored
                // here.
                if (couponEvent.getType() == CouponEvent.PRESENT_COUPON_SUCC){
                    getUserInfo();
                }
            }
        });
    }

    @Override
    public void onSuccess(Object obj, String tag, String msg) {
        // Only one request tag exists on this screen.
        if (tag.equals(GET_USER_INFO_TAG)) {
            onGetUserInfo((UserBean) obj);
        }
    }

    @Override
    public void onFail(ApiException error, String tag, String msg) {
        // A failure just shows the message; the header keeps its earlier values.
        showShortToast(error.getMessage());
    }

    private void getUserInfo(){
        HttpCall.newInstance(this,GET_USER_INFO_TAG)
                .getUserInfo();
    }

    private void onGetUserInfo(UserBean userBean) {
        // Updating the cache lets other screens that read DataUtils' user, such as the own-number
        // check when paying for others, see the fresh profile.
        DataUtils.getInstance().saveUserInfo(userBean);

        GlideManager.getInstance().setCommonPhoto(mAvatar, R.drawable.avatar_holder, this,
                userBean.getAvatar(), true);
        mName.setText(userBean.getNickName());

        // isVip 1 with grade 1 gives "(VIP)", and any other grade gives the diamond label; any
        // other isVip value shows the nickname alone.
        if (userBean.isVip() == 1) {
            if (userBean.getVipGrade() == 1) {
                mName.setText(userBean.getNickName() + "(VIP)");
            } else {
                mName.setText(userBean.getNickName() + "(钻石VIP)");
            }
        }

        mCoupon.setText("代金券" + userBean.getCoupon());
    }
}
