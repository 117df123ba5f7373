/*
 * Hosts two tabs, each backed by a CollectionShopFragment created with a different number (1 and
 * 2). The CommonTabLayout receives the tab titles and the fragments in matching order and shows
 * the selected fragment in the view_pager container. A result with RESULT_OK and request code 101
 * posts a TO_HOME event on RxBus and closes this screen.
 */
package com.jalsatec.app.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.events.RxBus;
import com.calnovik.baselib.view.TopBarView;
import com.jalsatec.app.R;
import com.jalsatec.app.busevent.ActivityEvent;
import com.jalsatec.app.user.fragment.CollectionShopFragment;

import java.util.ArrayList;

public class UserCollectionActivity extends BaseActivity {

    private TopBarView mTopView;
    private CommonTabLayout mTabLayout;
    /**
     * A LinearLayout used only as the fragment container, whose ID is passed to setTabData.
     */
    private LinearLayout mViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.user_collection_layout);
        mTopView = getViewById(R.id.top_view);
        mTabLayout = getViewById(R.id.tab_layout);
        mViewPager = getViewById(R.id.view_pager);

        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();


        // Both tab entries return 0 for their selected and unselected icons and differ only in
        // title.
        tabEntities.add(new CustomTabEntity() {
            @Override
            public String getTabTitle() {
                return "拍卖商品";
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
                return "商城商品";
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

        // The number passed in is the only difference between the two fragments. Keep fragments
        // and tabEntities in the same order, since setTabData pairs them by index.
        CollectionShopFragment fragment1 = CollectionShopFragment.newInstance(1);
        CollectionShopFragment fragment2 = CollectionShopFragment.newInstance(2);
        fragments.add(fragment1);
        fragments.add(fragment2);
        mTabLayout.setTabData(tabEntities, this, R.id.view_pager, fragments);
        setListener();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code or request code is ignored, and the screen stays open.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                // Screens listening on RxBus receive the TO_HOME event, and this screen then
                // closes itself.
                RxBus.getIntance().post(new ActivityEvent(ActivityEvent.TO_HOME));

                finish();
            }
        }
    }


    @Override
    protected void setListener() {
        mTopView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Only action 2 is handled; other top bar actions do nothing here.
                if (action == 2) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }
}
