/*
 * Shows a paged reward history list, filtered by type through a row of seven tabs. Each tab
 * position maps to a type code in mAllTypes. That code and mPage make up every request. Switching
 * tabs or pulling to refresh resets mPage to 1, while load-more keeps the current page.
 * onGetHistory clears the list on page 1, appends the rows, advances mPage and stops the refresh
 * indicator. The starting tab comes from the "type" intent extra, and the first fetch runs shortly
 * after the screen is built.
 */
package com.jalsatec.app.user.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.Utils.DateUtils;
import com.calnovik.baselib.Utils.RefreshUtils;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.view.MyListView;
import com.calnovik.baselib.view.TopBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.PaiDianHistoryBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.user.adapter.PaiDianHistoryAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EurnHistoryActivity extends BaseActivity implements HttpCallBase.HttpCallResponse {

    private SmartRefreshLayout mRefresh;
    private MyListView mList;
    private List<PaiDianHistoryBean> mData;
    private PaiDianHistoryAdapter mAdapter;
    /**
     * Next page to request. A value of 1 means the reply replaces the list rather than extending
     * it.
     */
    private int mPage = 1;
    private String GET_EURN_HISTORY_TAG = "GET_EURN_HISTORY_TAG";
    private TopBarView mTopView;
    private TabLayout mTabLayout;
    /**
     * Tab i sends code mAllTypes[i], so this order must match the titles in initTabs. For example,
     * tab 3 sends 5 and tab 4 sends 4.
     */
    private int[] mAllTypes = new int[]{0, 2, 3, 5, 4, 7, 19};
    private int mType = 0;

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
        setContentView(R.layout.user_eurnhis_layout);
        mTopView = (TopBarView) getViewById(R.id.top_view);
        mRefresh = (SmartRefreshLayout) getViewById(R.id.refresh);
        mList = (MyListView) getViewById(R.id.list);
        mTabLayout = (TabLayout) getViewById(R.id.tab_layout);
        mData = new ArrayList<>();
        mAdapter = new PaiDianHistoryAdapter(mData, this);
        mList.setAdapter(mAdapter);
        RefreshUtils.defaultRefresh(mRefresh, this);
        initTabs();

        // The extra defaults to 0. It is searched for in mAllTypes, so type 5 selects tab 3. If no
        // code matches, the first tab is shown while mType keeps the extra's value.
        mType = getIntent().getIntExtra("type", 0);
        int index = 0;
        for (int i = 0; i < mAllTypes.length; i++) {
            if (mAllTypes[i] == mType) {
                index = i;
                break;
            }
        }
        // The tab is selected before setListener runs, so this selection starts no request.
        mTabLayout.getTabAt(index).select();
        // Seeds the date that showSelectDate uses to initialise its picker.
        mSelectDate = System.currentTimeMillis();
        setListener();

        // After 100 ms the current tab is selected again and the first page is fetched. Selecting
        // an already selected tab reports only onTabReselected, which is empty, so the fetch comes
        // from the explicit getHistory call.
        mTabLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition()).select();
                getHistory();
            }
        }, 100);

    }

    private void initTabs() {
        String[] titles = new String[]{"全部", "加价返利", "直推返利", "直推奖励", "中奖奖励", "加权分红", "商城返利"};
        for (int i = 0; i < titles.length; i++) {
            // Each tab gets its own inflated custom view holding its title text.
            View view = LayoutInflater.from(this).inflate(R.layout.home_zhuanqu_cls_tab_layout, null);
            TextView mText = (TextView) view.findViewById(R.id.text_tv);
            mText.setText(titles[i]);
            TabLayout.Tab mTab = mTabLayout.newTab().setCustomView(view);
            mTabLayout.addTab(mTab);
        }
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

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab's position indexes mAllTypes, and paging restarts from page 1 for the
                // new type.
                mType = mAllTypes[tab.getPosition()];
                mPage = 1;
                getHistory();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // mPage has already been advanced past the last page loaded, so load-more fetches
                // the next page.
                getHistory();
            }
        });

        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPage = 1;
                getHistory();
            }
        });
    }

    @Override
    public void onSuccess(Object object, String tag, String unique_id) {
        if (tag == GET_EURN_HISTORY_TAG) {
            onGetHistory((List<PaiDianHistoryBean>) object);
        }
    }

    @Override
    public void onFail(ApiException e, String tag, String unique_id) {
        showShortToast(e.getMessage());
        if (tag == GET_EURN_HISTORY_TAG) {
            // Stops the refresh or load-more indicator. mPage is left unchanged, so the next
            // attempt asks for the same page again.
            RefreshUtils.finishRefresh(mRefresh, true);
        }
    }

    private Long mSelectDate;

    private void getHistory() {
        String date = "";
        // The type code is sent as text, so type 7 becomes "7".
        HttpCall.newInstance(this, GET_EURN_HISTORY_TAG).getPaiDianHistory(mPage, mType + "", date);
    }

    private void onGetHistory(List<PaiDianHistoryBean> data) {
        // After pages 1 and 2 have loaded, mPage is 3. A refresh sets it back to 1, so the next
        // reply clears the old rows first.
        if (mPage == 1) {
            mData.clear();
        }
        mData.addAll(data);
        mAdapter.notifyDataSetChanged();
        // The page advances only after a successful reply.
        mPage++;
        RefreshUtils.finishRefresh(mRefresh, true);
    }

    /**
     * The date dialog is built once and reused on later calls.
     */
    private BottomSheetDialog mContainer;

    private void showSelectDate() {
        // A new view is inflated on every call, but it is only attached when the dialog is first
        // created, so the picker starts from mSelectDate just that once.
        View view = LayoutInflater.from(this).inflate(R.layout.paimai_history_scheduler_layout, null);
        if (mContainer == null) {
            mContainer = new BottomSheetDialog(this);
            mContainer.setContentView(view);
            DatePicker mDatePicker = (DatePicker) view.findViewById(R.id.date_picker);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(mSelectDate);
            // Calendar months are zero-based, matching what DatePicker.init expects.
            mDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // Only year, month and day are set, so the hours and minutes of the current
                    // time carry into mSelectDate.
                    mSelectDate = calendar.getTimeInMillis();
                    // Picking a date shows it in the top bar as yyyy-MM-dd, restarts paging from
                    // page 1, fetches again and closes the dialog.
                    mTopView.getRightTextView().setText(DateUtils.TimeToDate(mSelectDate, "yyyy-MM-dd"));
                    mPage = 1;
                    getHistory();
                    mContainer.dismiss();
                }
            });
        }
        mContainer.show();
    }
}
