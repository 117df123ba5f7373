/*
 * Shows account history in three swipeable tabs. Two tabs use UserChargeHistoryFragment, each with
 * a different comma-separated id list, and one uses EnergyLogHistoryFragment. initView builds the
 * pages and their titles in matching order, gives them to a ViewPager and links the TabLayout to
 * it. The selected date starts at the current time. showSelectDate opens a bottom-sheet
 * DatePicker; on a change it stores the new date, shows it in the top bar and sends it as a
 * yyyy-MM-dd string to every page.
 */
package com.jalsatec.app.user.ui;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.Utils.DateUtils;
import com.calnovik.baselib.adapter.FragmentPagerAdapter;
import com.calnovik.baselib.view.TopBarView;
import com.jalsatec.app.R;
import com.jalsatec.app.user.fragment.EnergyLogHistoryFragment;
import com.jalsatec.app.user.fragment.UserChargeHistoryFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 拍点账户历史
 */
public class UserPaiDianHistoryActivity extends BaseActivity {

    private TopBarView mTopView;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private BottomSheetDialog mContainer;
    /**
     * Selected day as epoch milliseconds; it seeds the picker and is overwritten on each date
     * change.
     */
    private Long mSelectDate;
    /**
     * Kept so the date listener can reach each page; its order must match the titles list.
     */
    private List<Fragment> mFragments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView is called here directly, since processLogic is left empty.
        initView(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.user_charge_history_layout);
        mTopView = (TopBarView)getViewById(R.id.top_view);
        mTabLayout = (TabLayout)getViewById(R.id.tab_layout);
        mViewPager = (ViewPager)getViewById(R.id.view_pager);

        mSelectDate = System.currentTimeMillis();
        mFragments = new ArrayList<>();
        // The string passed in is the id list this page filters by; the third page uses a
        // different list.
        mFragments.add(UserChargeHistoryFragment.newInstance("9,16,17"));
        mFragments.add(new EnergyLogHistoryFragment());
        mFragments.add(UserChargeHistoryFragment.newInstance("10,11"));
        List<String> titles = new ArrayList<>();
        titles.add("充值拍点");
        titles.add("充值能量");
        titles.add("兑换");
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), mFragments, titles));
        // A limit equal to the page count keeps every page alive, so a date refresh also reaches
        // pages that are not on screen.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mTabLayout.setupWithViewPager(mViewPager);

        setListener();
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        mTopView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View view, int action, String tag) {
                // Only action 2 from the top bar is handled; it closes the screen.
                if (action == 2) {
                    finish();
                }
            }
        });
    }

    private void showSelectDate() {
        View containLayout = LayoutInflater.from(this).inflate(R.layout.paimai_history_scheduler_layout, null);

        // The dialog and its picker are built on the first call only; later calls show the same
        // dialog, so the picker keeps the last chosen date.
        if ( mContainer == null ) {
            mContainer = new BottomSheetDialog(this);
            mContainer.setContentView(containLayout);

            DatePicker datePicker = (DatePicker)containLayout.findViewById(R.id.date_picker);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(mSelectDate);
            // Calendar months and DatePicker months are both zero-based, so the month passes
            // through unchanged.
            datePicker.init( c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.YEAR, year);
                    c.set(Calendar.MONTH, monthOfYear);
                    c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    mSelectDate = c.getTimeInMillis();
                    mTopView.getRightTextView().setText(DateUtils.TimeToDate(mSelectDate, "yyyy-MM-dd"));

                    // Each page is refreshed through its own type's refreshDate; a page of any
                    // other type would be skipped.
                    for (int i=0;i<mFragments.size();i++) {
                        if ( mFragments.get(i) instanceof UserChargeHistoryFragment) {
                            ( (UserChargeHistoryFragment) mFragments.get(i)).refreshDate(DateUtils.TimeToDate(mSelectDate, "yyyy-MM-dd"));
                        } else if ( mFragments.get(i) instanceof  EnergyLogHistoryFragment) {
                            ((EnergyLogHistoryFragment)mFragments.get(i)).refreshDate(DateUtils.TimeToDate(mSelectDate, "yyyy-MM-dd"));
                        }
                    }
                    mContainer.dismiss();
                }
            });
        }
        mContainer.show();
    }

}
