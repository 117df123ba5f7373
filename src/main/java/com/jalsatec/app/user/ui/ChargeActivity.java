/*
 * Shows the signed-in user's point and energy balances above three fragment tabs. On creation it
 * binds the views, wires the listeners, builds the tabs and requests user info. That response is
 * saved to DataUtils and triggers a VIP config request. The config result fills mVipData and calls
 * showInfo, so the header refreshes only after both requests succeed, in that order. A ChargeEvent
 * on RxBus restarts the same chain, and the subscription is removed in onDestroy.
 */
package com.jalsatec.app.user.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.Utils.DoubleMath;
import com.calnovik.baselib.events.RxBus;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.view.TopBarView;
import com.jalsatec.app.R;
import com.jalsatec.app.busevent.ChargeEvent;
import com.jalsatec.app.http.bean.UserBean;
import com.jalsatec.app.http.bean.VipConfigBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.user.fragment.ChargeEnergyFragment;
import com.jalsatec.app.user.fragment.ChargeFragment;
import com.jalsatec.app.user.fragment.ExchangeFragment;
import com.jalsatec.app.utils.DataUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ChargeActivity extends BaseActivity implements HttpCallBase.HttpCallResponse {

    /**
     * Bound in initView by id; the text views keep their layout defaults until showInfo runs.
     */
    private TopBarView mTopView;
    private TextView mTotalPD, mValidPD, mGuDingPD, mName, mEnergy;
    private CommonTabLayout mTabLayout;
    private ViewPager mViewPager;
    private LinearLayout mChargeHistory;
    private ImageView mChargeVip;

    /**
     * onSuccess dispatches on the tag handed back with each response, so each request type needs
     * its own tag value.
     */
    private String GET_USERINFO_TAG = "GET_USERINFO_TAG";
    private String GET_VIP_CONFIG = "GET_VIP_CONFIG";
    /**
     * Grade-to-name table from the last config response, starting empty. It is refilled in place
     * by onGetVipConfig and read by showInfo to label the nickname.
     */
    private List<VipConfigBean> mVipData ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView sets the content view itself, so every view lookup happens here during
        // onCreate.
        initView(savedInstanceState);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the ChargeEvent subscription made in setListener, so later events no longer start
        // requests for a destroyed activity.
        RxBus.getIntance().unSubscribe(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.user_charge_layout);
        mTopView = (TopBarView) getViewById(R.id.top_view);
        mTotalPD = (TextView) getViewById(R.id.total_pd);
        mValidPD = (TextView) getViewById(R.id.valid_pd);
        mEnergy = (TextView) getViewById(R.id.energy);
        mGuDingPD = (TextView) getViewById(R.id.freeze_pd);
        mName = (TextView) getViewById(R.id.name);
        mTabLayout = (CommonTabLayout) getViewById(R.id.tab_layout);
        mViewPager = (ViewPager) getViewById(R.id.view_pager);
        mChargeHistory = (LinearLayout) getViewById(R.id.charge_history);
        mChargeVip = (ImageView) getViewById(R.id.charge_vip);

        setListener();
        List<String> mTitles = new ArrayList<>();
        mTitles.add("充值拍点");
        mTitles.add("充值能量");
        mTitles.add("兑换能量");
        mVipData = new ArrayList<>();
        // Needs mTabLayout to be bound already, which is why the views are looked up first.
        initTabs();

        setListener();

        // Starts the load chain of user info, then VIP config, then showInfo.
        getUserInfo();
    }

    /**
     * Builds three fragments and three title-only tab entries in the same order.
     */
    private void initTabs() {
        ArrayList<Fragment> fragments = new ArrayList<Fragment>(3);
        ChargeFragment chargeFragment = new ChargeFragment();
        ChargeEnergyFragment chargeEnergyFragment = new ChargeEnergyFragment();
        ExchangeFragment exchangeFragment = new ExchangeFragment();

        fragments.add(chargeFragment);
        fragments.add(chargeEnergyFragment);
        fragments.add(exchangeFragment);

        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

        tabEntities.add(new CustomTabEntity() {
            @Override
            public String getTabTitle() {
                return "充值拍点";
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
                return "充值能量";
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
                return "兑换能量";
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
        // The tab layout pairs entries with fragments by index and shows the chosen fragment in
        // view_container, so the two lists must stay aligned.
        mTabLayout.setTabData(tabEntities, this, R.id.view_container
                , fragments);
    }

    @Override
    protected void setListener() {
        mTopView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View view, int action, String extra) {
                // Action 2 from the top bar is treated as back; any other action is ignored.
                if (action == 2) {
                    finish();
                }
            }
        });
        mChargeHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.toActivity(ChargeActivity.this, UserPaiDianHistoryActivity.class);
            }
        });
        mChargeVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing user or an ID of 0 counts as signed out, so the login screen opens
                // instead of the VIP screen.
                if (DataUtils.getInstance().getUserInfo() == null || DataUtils.getInstance().getUserInfo().getID() == 0) {
                    ActivityUtils.toActivity(ChargeActivity.this, LoginActivity.class);
                }else {
                    ActivityUtils.toActivity(ChargeActivity.this, ChargeVipActivity.class);
                }
            }
        });
        // Any ChargeEvent reruns the load chain, so the balances refresh after a charge is
        // reported.
        RxBus.getIntance().registerRxBus(this, ChargeEvent.class, new Consumer<ChargeEvent>() {
            @Override
            public void accept(ChargeEvent chargeEvent) throws Exception {
                getUserInfo();
            }
        });
    }

    /**
     * Reads the user cached in DataUtils rather than the response object, so it shows whatever
     * onGetUserInfo last saved.
     */
    private void showInfo() {
        UserBean userBean = DataUtils.getInstance().getUserInfo();
        if (userBean != null && userBean.getID() != 0) {
            //拍点=活动+固定
            mTotalPD.setText(""+DoubleMath.add(Double.valueOf(userBean.getFreezePaiDian()),Double.valueOf(userBean.getPaiDian())));
            mValidPD.setText(""+userBean.getPaiDian());
            // Energy shown is the free amount plus the frozen amount.
            mEnergy.setText(""+(userBean.getEnergy()+userBean.getFreezeEnergy()));
            mGuDingPD.setText(userBean.getFreezePaiDian());
            mName.setText(userBean.getNickName());
            // For a VIP, the nickname gets the name of the config entry with the matching grade in
            // parentheses. If no entry matches, the plain nickname stays; if several match, the
            // last one wins.
            if (userBean.isVip()!= 0) {
                for (VipConfigBean vipBean : mVipData) {
                    if (vipBean.getVipGrade() == userBean.getVipGrade()) {
                        mName.setText(userBean.getNickName() + "(" + vipBean.getName() +")");
                    }
                }
            }


        }else{
            // The signed-out state shows zeros and leaves the name text as it was.
            mTotalPD.setText("0");
            mValidPD.setText("0");
            mEnergy.setText("0");
            mGuDingPD.setText("0");
        }
    }

    @Override
    public void onSuccess(Object data, String tag, String extra) {
        if (tag == GET_USERINFO_TAG) {
            onGetUserInfo((UserBean) data);
        }else if (tag == GET_VIP_CONFIG) {
            // The config response is cast unchecked to a list of VipConfigBean.
            onGetVipConfig((List<VipConfigBean>)data);
        }
    }

    @Override
    public void onFail(ApiException apiException, String tag, String extra) {
        // Any failure only shows a toast, so the chain stops there and the header is not
        // refreshed.
        showShortToast(apiException.getMessage());
    }

    private void getUserInfo() {
        HttpCall.newInstance(this, GET_USERINFO_TAG).getUserInfo();
    }

    private void onGetUserInfo(UserBean data) {
        DataUtils.getInstance().saveUserInfo(data);
        // VIP config is requested only after the user is saved, so showInfo sees both.
        getVipConfig();
    }

    private void getVipConfig() {
        HttpCall.newInstance(this, GET_VIP_CONFIG).getVipConfig();
    }

    private void onGetVipConfig(List<VipConfigBean> data) {
        // Contents are replaced in place, so the list field keeps the same instance.
        mVipData.clear();
        mVipData.addAll(data);
        showInfo();
    }
}
