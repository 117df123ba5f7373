/*
 * Lists orders under five status tabs, each backed by its own OrderListFragment, plus a type
 * filter chosen from the top bar's right-hand button. The fragments are built and handed to the
 * tab layout before the starting tab from the intent is selected. Picking a type pushes it into
 * every fragment but refreshes only the visible one.
 */
package com.jalsatec.app.order.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.view.TopBarView;
import com.jalsatec.app.R;
import com.jalsatec.app.order.fragment.OrderListFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity {
    private TopBarView mTopView;
    private CommonTabLayout mStatesTab;
    private LinearLayout mViewPager;
    private ArrayList<Fragment> mFragments;
    /**
     * Tab selected at start, taken from the "index" extra; it is 0 when the extra is absent.
     */
    private int mIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.order_list_layout);
        //绑定
        mTopView = (TopBarView) getViewById(R.id.top_view);
        mStatesTab = (CommonTabLayout) getViewById(R.id.states_tab);
        mViewPager = (LinearLayout) getViewById(R.id.view_pager);

        mFragments = new ArrayList<>();
        //赋值

        setListener();
        // Fragments and tab data must exist before setCurrentTab below can select one.
        initFragments();
        mIndex = getIntent().getIntExtra("index", 0);
        mStatesTab.setCurrentTab(mIndex);
        // The right-hand text names the current type filter. It starts at all orders, matching the
        // setType(0) each fragment gets when created.
        mTopView.getRightTextView().setText("全部订单");

    }

    @Override
    protected void setListener() {
        mTopView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if (action == 2) {
                    finish();
                }

                // Action 3 comes from the right-hand button and opens the type picker.
                if (action == 3) {
                    List<String> items = new ArrayList<>();
                    items.add("全部订单");
                    items.add("秒杀订单");
                    items.add("拍卖订单");
                    items.add("商城订单");
                    StyledDialog.buildBottomItemDialog(items, "", new MyItemDialogListener() {
                        @Override
                        public void onItemClick(CharSequence text, int position) {
                            int index;

                            // The picker position maps straight to type index 0 to 3 and relabels
                            // the button; any position above 2 is treated as 3.
                            if (position == 0) {
                                index = 0;
                                mTopView.getRightTextView().setText("全部订单");
                            } else if (position == 1) {
                                index = 1;
                                mTopView.getRightTextView().setText("秒杀订单");
                            } else if (position == 2) {
                                index = 2;
                                mTopView.getRightTextView().setText("拍卖订单");
                            } else {
                                index = 3;
                                mTopView.getRightTextView().setText("商城订单");
                            }
                            // Every fragment gets the new type so later tab switches keep the
                            // filter. Only the fragment on the visible tab is refreshed now.
                            for (Fragment item : mFragments) {
                                ((OrderListFragment) item).setType(index);
                            }
                            ((OrderListFragment) mFragments.get(mStatesTab.getCurrentTab())).refresh();


                        }
                    }).setCancelable(true, true).show();
                }

            }
        });

    }


    private void initFragments() {

        String[] titles = {"全部", "待付款", "待发货", "待收货", "已完成"};
        // These arrays run parallel to titles: tab i gets OrderListFragment.newInstance(stats[i],
        // states[i]). So "待发货" gets (8, 1) and "已完成" gets (8, 3), while "全部" and "待付款" use stats 0
        // and 1 with state 0.
        int[] stats = {0, 1, 8, 8, 8};
        int[] states = {0, 0, 1, 2, 3};
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        int i = 0;
        for (final String title : titles) {
            tabEntities.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return title;
                }

                @Override
                public int getTabSelectedIcon() {
                    // Tabs are title-only, so both icon getters return 0.
                    return 0;
                }

                @Override
                public int getTabUnselectedIcon() {
                    return 0;
                }
            });
            OrderListFragment fragment = OrderListFragment.newInstance(stats[i], states[i]);
            fragment.setType(0);
            mFragments.add(fragment);
            i++;
        }

        // The tab layout receives the fragments together with the view_pager container id. Tab
        // positions line up with indexes in mFragments, which is what the type picker relies on
        // when it looks up the current tab's fragment.
        mStatesTab.setTabData(tabEntities, this, R.id.view_pager, mFragments);

    }
}
