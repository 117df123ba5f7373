/*
 * Hosts the app's main screen. A five-tab bottom bar drives a non-swipeable pager of five
 * fragments. On start it re-logs in a stored user with the saved mobile and password, fetches a
 * list of activity banners and shows them one at a time over the page, and posts a delayed
 * app-update check. Bus events switch tabs from elsewhere. Network answers return through
 * onSuccess and onFail, routed by tag, and video playback is stopped on back, pause and stop.
 */
package com.jalsatec.app.main.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.Utils.DensityUtils;
import com.calnovik.baselib.adapter.FragmentPagerAdapter;
import com.calnovik.baselib.events.RxBus;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.image.GlideManager;
import com.calnovik.baselib.view.BottomBarView;
import com.calnovik.baselib.view.MyViewPager;
import com.calnovik.baselib.http.bean.Result;
import com.jalsatec.app.R;
import com.jalsatec.app.busevent.ActivityEvent;
import com.jalsatec.app.http.bean.ActivityBean;
import com.jalsatec.app.http.bean.AppUpdateBean;
import com.jalsatec.app.http.bean.UserBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.main.fragment.HomeFragment;
import com.jalsatec.app.main.fragment.MallFragment;
import com.jalsatec.app.main.fragment.RankFragment;
import com.jalsatec.app.main.fragment.ZhuanChangFragment;
import com.jalsatec.app.paiba.view.MyJzVideo;
import com.jalsatec.app.user.fragment.UserFragment;
import com.jalsatec.app.utils.DataUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.lzh.framework.updatepluginlib.UpdateBuilder;
import org.lzh.framework.updatepluginlib.UpdateConfig;
import org.lzh.framework.updatepluginlib.base.CheckCallback;
import org.lzh.framework.updatepluginlib.base.UpdateParser;
import org.lzh.framework.updatepluginlib.model.Update;

public class MainActivity extends BaseActivity implements BottomBarView.BottomClickCallback, HttpCallBase.HttpCallResponse {

    private BottomBarView mBottom ;

    private MyViewPager mViewPager ;

    private List<Fragment> mFragments ;

    /**
     * Request tags; the login and user-info branches compare by reference, so the same field
     * instance must be passed as the one that is compared.
     */
    private String LOGIN_MOBILE_TAG  = "LOGIN_MOBILE_TAG" , GETUSER_INFO_TAG ="GETUSER_INFO_TAG"
    , GET_ACTIVITY_TAG="GET_ACTIVITY_TAG";

    private ConstraintLayout mActivityLayout ;

    private ImageView mAcImage , mClose ;

    /**
     * Activity banners from the server, shown in list order starting at index 0.
     */
    private List<ActivityBean> mActivity ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.main_layout);
        mBottom = (BottomBarView) getViewById(R.id.bottom);
        // The bar order must match the fragment order in initFragments, because setWithViewPager
        // ties each bar position to the pager page with the same index. The third bar takes an
        // extra size argument of 50dp.
        mBottom.addDrawableBar(R.drawable.shouye , R.drawable.shouye_s , "首页")
                .addDrawableBar(R.drawable.paihang , R.drawable.paihang_s , "排行")
                .addDrawableBar(R.drawable.zhuanchang , R.drawable.zhuanchang_s , "专场" , DensityUtils.dp2px(this,50))
                .addDrawableBar(R.drawable.mall_n, R.drawable.mall_s , "商城")
                .addDrawableBar(R.drawable.wode , R.drawable.wode_s , "我的");
        mBottom.setCallback(this);
        mViewPager = (MyViewPager) getViewById(R.id.view_pager);
        mActivityLayout = (ConstraintLayout) getViewById(R.id.activity_layout);
        mAcImage = (ImageView) getViewById(R.id.image);
        // Kept hidden until the banner list arrives and has at least one entry.
        mActivityLayout.setVisibility(View.GONE);
        mClose = (ImageView) getViewById(R.id.close);
        // Swiping is disabled so pages change only through the bottom bar. A limit of 5 with five
        // pages keeps all of them alive.
        mViewPager.setCanScroll(false);
        mViewPager.setOffscreenPageLimit(5);
        initFragments();
        mBottom.setWithViewPager(mViewPager);

        mBottom.setCurrentItem(0  , false);

        checkLogin();

        // The update check runs about 100 ms later on the handler instead of inside initView.
        handler.sendEmptyMessageDelayed(HANDLE_UPDATE_APP , 100);

        // Created before the banner request goes out, so the answer always has a list to fill.
        mActivity = new ArrayList<>();

        setListener();

        getActivity();

    }

    /**
     * A stored user with a positive ID is logged in again with the saved mobile and password. The
     * saved strings are expected to be non-null, since isEmpty is called on them directly.
     */
    private void checkLogin()
    {
        UserBean user = DataUtils.getInstance().getUserInfo();

        if(user!=null&&user.getID()>0)
        {
            String mobile = DataUtils.getInstance().getLoginMobile() ;
            String pass = DataUtils.getInstance().getLoginPass();

            // A stored user with no saved mobile or password cannot log in again, so the stored
            // user is cleared instead.
            if(mobile.isEmpty() || pass.isEmpty())
            {
                DataUtils.getInstance().clearUserInfo();
            }else {
                String aliPushID = DataUtils.getInstance().getAliPushID();
                HttpCall.newInstance(this, LOGIN_MOBILE_TAG)
                        .loginMobile(mobile, pass, aliPushID);
            }

        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {

        // TO_HOME selects the first tab; HOME_FRAGMENT_CHANGE selects the tab whose index the
        // event carries as data.
        RxBus.getIntance().registerRxBus(this, ActivityEvent.class, new Consumer<ActivityEvent>() {
            @Override
            public void accept(ActivityEvent activityEvent) throws Exception {
                if(activityEvent.getType().equals(ActivityEvent.TO_HOME))
                {
                    mBottom.setCurrentItem(0,false);
                }else if(activityEvent.getType().equals(ActivityEvent.HOME_FRAGMENT_CHANGE))
                {
                    mBottom.setCurrentItem(activityEvent.getData() , false);
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Stops video playback before leaving; onStop and onPause do the same.
        MyJzVideo.STOP();
        super.onBackPressed();
    }

    @Override
    public void onStop() {
        MyJzVideo.STOP();
        super.onStop();
    }

    @Override
    public void onPause() {
        MyJzVideo.STOP();
        super.onPause();
    }

    private void initFragments() {
        HomeFragment homeFragment = new HomeFragment() ;
        RankFragment rankFragment = new RankFragment();
        ZhuanChangFragment zhuanChangFragment = new ZhuanChangFragment();
        UserFragment userFragment = new UserFragment();
        MallFragment mallFragment = new MallFragment();

        mFragments = new ArrayList<>();
        mFragments.add(homeFragment);
        mFragments.add(rankFragment);
        mFragments.add(zhuanChangFragment);
        mFragments.add(mallFragment);
        mFragments.add(userFragment);

        // Built with the five fragments and no titles; the page index equals the position in
        // mFragments.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager() , mFragments ,null );
        mViewPager.setAdapter(adapter);
    }

    @Override
    public void onBottomClick(int pos) {
        // Position 3 is the mall page in initFragments, so tapping that bar tells the mall
        // fragment to refresh; reordering the fragments breaks this cast.
        if(pos == 3)
        {
            ((MallFragment)mFragments.get(pos)).refresh();
        }
    }

    @Override
    public void onSuccess(Object data, String tag, String msg) {
        // The login answer is saved at once, and a user-info request follows; when its answer
        // arrives it overwrites the saved user.
        if(tag == LOGIN_MOBILE_TAG)
        {
            final UserBean bean = (UserBean) data ;

            //获取用户最新的信息
            HttpCall.newInstance(this , GETUSER_INFO_TAG).getUserInfo();

            DataUtils.getInstance().saveUserInfo(bean);

        }else if(tag == GETUSER_INFO_TAG)
        {
            final UserBean user = (UserBean) data ;
            DataUtils.getInstance().saveUserInfo(user);
        } else if (tag.equals(GET_ACTIVITY_TAG)) {
            onGetActivity((List<ActivityBean>) data);
        }
    }

    @Override
    public void onFail(ApiException e, String tag, String msg) {
        // A failed re-login clears the stored user; failures of any other request are ignored.
        if (LOGIN_MOBILE_TAG.equals(tag)) {
            DataUtils.getInstance().clearUserInfo();
        }
    }

    private void getActivity()
    {
        HttpCall.newInstance(this,GET_ACTIVITY_TAG)
                .getActivityList();
    }

    /**
     * Replaces any earlier list and restarts display at the first banner.
     */
    private void onGetActivity(List<ActivityBean> activity) {
        mActivity.clear();
        mActivity.addAll(activity);
        showActivity(0);
    }

    /**
     * Shows banner index in the overlay and wires its buttons. Tapping the image opens
     * ActivityActivity with that banner's id, type, url and target. Close moves to the next banner
     * or hides the overlay; with two banners, closing banner 0 shows banner 1, and closing banner
     * 1 hides it. An empty list hides the overlay at once.
     */
    private void showActivity(final int index )
    {
        if(index < mActivity.size())
        {
            mActivityLayout.setVisibility(View.VISIBLE);
            // Loads the banner image with rounded corners of radius 10, showing the placeholder
            // drawable until it loads.
            GlideManager.getInstance().setRoundPhoto(mAcImage , R.drawable.image_holder , this , mActivity.get(index).getImage() , 10);

            mAcImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.buildUtils(MainActivity.this , ActivityActivity.class)
                    .setInt("id" , mActivity.get(index).getID())
                            .setInt("type" , mActivity.get(index).getType())
                            .setString("url" , mActivity.get(index).getUrl())
                            .setString("target" , mActivity.get(index).getTargetIds())
                            .navigation();
                }
            });

            // Consume clicks so they don't reach the views behind the overlay
            mActivityLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    return ;
                }
            });
            mClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // index is captured as final by these listeners, so each close click advances
                    // from the banner it was wired for.
                    if(index+1 < mActivity.size())
                    {
                        showActivity(index+1);
                    }else {
                        mActivityLayout.setVisibility(View.GONE);
                    }
                }
            });
        }else {
            mActivityLayout.setVisibility(View.GONE);
        }

    }



    /**
     * Gson target for the update response, holding code, msg and data; the parser only reads its
     * getters.
     */
    class UpdateBean{
        private String code ;
        private String msg ;

        private AppUpdateBean data ;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public AppUpdateBean getData() {
            return data;
        }

    }

    /**
     * Message code the handler uses to trigger updateApp.
     */
    private int HANDLE_UPDATE_APP = 1 ;

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the activity.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            if(msg.what == HANDLE_UPDATE_APP)
            {
                updateApp();
            }

        }
    };

    private void updateApp() {
            // Sets the global update config: endpoint, response parser and check callback;
            // UpdateBuilder.create().check() at the end then runs the check.
            UpdateConfig.getConfig()
                    .setUrl("https://api.updates.example/api/app/getVersion/type=2")
                    .setUpdateParser(new UpdateParser() {
                        @Override
                        public Update parse(String httpResponse) {
                            // The response is parsed into UpdateBean. Only a success code fills
                            // the Update; any other code returns an empty Update. Any exception on
                            // the way returns null.
                            try {
                                Log.e("安卓版本更新获取的", httpResponse);



                                UpdateBean updateBean = new Gson().fromJson(httpResponse , UpdateBean.class);


                                Update update = new Update();

                                if(updateBean.getCode().equals(Result.CODE_SUCCESS))
                                {
                                    update.setUpdateUrl(updateBean.getData().getVersion_info().getApk_address());
                                    // A version code that is not numeric throws
                                    // NumberFormatException, which is caught below and makes the
                                    // parser return null.
                                    update.setVersionCode(Integer.parseInt(updateBean.getData().getVersion_info().getVersion_code()));
                                    update.setVersionName(updateBean.getData().getVersion_info().getVersion_name());
                                    update.setUpdateContent(updateBean.getData().getVersion_info().getVersion_detail());

                                    // The update is forced unless the flag is exactly "0"; null,
                                    // an empty string or "1" all force it.
                                    if(updateBean.getData().getVersion_info().getIs_force_update()==null
                                            || updateBean.getData().getVersion_info().getIs_force_update().equals(""))
                                    {
                                        update.setForced(true);
                                    }else {
                                        if(updateBean.getData().getVersion_info().getIs_force_update().equals("0"))
                                        {
                                            update.setForced(false);
                                        }else {
                                            update.setForced(true);
                                        }
                                    }
                                    // Ignoring is disabled, so the user cannot skip a version
                                    // found by this parser.
                                    update.setIgnore(false);
                                }


                                return update;
                            }catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    })
                    .setCheckCallback(new CheckCallback() {
                        @Override
                        public void onCheckStart() {

                        }

                        @Override
                        public void hasUpdate(Update update) {
                            // Every callback except onCheckStart hides the loading dialog, so each
                            // outcome of the check hides it.
                            hidLoadDiaLog();
                        }

                        @Override
                        public void noUpdate() {
                            hidLoadDiaLog();

                        }

                        @Override
                        public void onCheckError(Throwable t) {
                            hidLoadDiaLog();
                            Log.e("检查更新失败",t.toString());
                        }

                        @Override
                        public void onUserCancel() {
                            hidLoadDiaLog();

                        }

                        @Override
                        public void onCheckIgnore(Update update) {
                            hidLoadDiaLog();

                        }
                    });
            // Runs the check with the global config set above; the result arrives through the
            // callbacks.
            UpdateBuilder.create().check();

    }

    @Override
    public boolean getStatusBlack() {
        return false;
    }

    @Override
    public boolean isAllImage() {
        return true;
    }
}
