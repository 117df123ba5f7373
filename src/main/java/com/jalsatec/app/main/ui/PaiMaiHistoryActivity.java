/*
 * Lists auction history for one chosen day, loaded page by page into a pull-to-refresh list, and
 * tapping a row opens that item's auction screen. The chosen day lives in mSelectDate as epoch
 * milliseconds. It starts at the current time and is formatted as yyyy-MM-dd both for the header
 * text and for each request. A bottom-sheet date picker changes the day, resets paging and
 * reloads. Responses come back through onSuccess and onFail, and mPage rises only when a page
 * arrives, so refresh and load-more share one request method.
 */
package com.jalsatec.app.main.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.Utils.DateUtils;
import com.calnovik.baselib.Utils.RefreshUtils;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.view.TopBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.ShopBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.main.adapter.ZhuanChangShopAdapter;
import com.jalsatec.app.shop.ui.ShopPaiMaiActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PaiMaiHistoryActivity extends BaseActivity implements HttpCallBase.HttpCallResponse {

    private TopBarView mTopView;
    private ListView mHistoryList;

    /**
     * Next page to request. It is reset to 1 on refresh or a date change, and rises by one only
     * after a page arrives.
     */
    private int mPage = 1;
    private List<ShopBean> mData;
    private ZhuanChangShopAdapter mAdapter;

    private LinearLayout mMoreDate;

    private SmartRefreshLayout mRefresh;
    private TextView mDate;
    /**
     *  选择的时间数据
     */
    private Long mSelectDate;

    /**
     * 接口参数
     */
    private String GET_HISTORY_TAG = "GET_HISTORY_TAG";


    /**
     * Date-picker sheet, built on first use and reused afterwards, so the picker keeps its own
     * state between openings.
     */
    private BottomSheetDialog mContainer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.paimai_history_layout);

        mTopView = getViewById(R.id.top_view);
        mDate = getViewById(R.id.date);
        mRefresh = getViewById(R.id.refresh);
        mHistoryList = getViewById(R.id.history_list);

        mData = new ArrayList<>();
        mAdapter = new ZhuanChangShopAdapter(mData, this);
        mHistoryList.setAdapter(mAdapter);
        mHistoryList.setDivider(null);

        RefreshUtils.defaultRefresh(mRefresh, this);
        setListener();

        // The filter defaults to today. It must be set before getHistory runs and before the
        // picker opens, since both read it.
        mSelectDate = System.currentTimeMillis();
        mDate.setText(DateUtils.TimeToDate(mSelectDate, "yyyy-MM-dd"));
        getHistory();
    }

    @Override
    protected void setListener() {
        mTopView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Title-bar action 2 closes the screen and action 3 opens the date picker; any
                // other action is ignored.
                if (action == 2) {
                    finish();
                }  else if (action == 3) {
                   showScheduler();
                }
            }
        });

        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Asks for mPage as the last successful response left it, which is the next page
                // not yet loaded.
                getHistory();
            }
        });

        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reset first so the response replaces the current rows instead of appending to
                // them.
                mPage = 1;
                getHistory();
            }
        });

        mHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShopBean shopBean = (ShopBean) parent.getItemAtPosition(position);
                // Passes the tapped item's ID as the int extra "id" to the auction screen.
                ActivityUtils.buildUtils(PaiMaiHistoryActivity.this, ShopPaiMaiActivity.class).setInt("id", shopBean.getID()).navigation();

            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public void onFail(ApiException e, String tag, String msg) {
        // Ends the refresh or load-more spinner for any failed request. mPage and the list are
        // left unchanged, so a retry asks for the same page.
        RefreshUtils.finishRefresh(mRefresh, true);
    }

    @Override
    public void onSuccess(Object object, String tag, String msg) {
        if (tag == GET_HISTORY_TAG) {
            onGetHistory((List<ShopBean>) object);
        }
    }

    private void showScheduler() {
        View view = LayoutInflater.from(this).inflate(R.layout.paimai_history_scheduler_layout, null);
        // Only the first call builds the dialog and wires the picker; later calls just show the
        // existing sheet.
        if (mContainer == null) {
            mContainer = new BottomSheetDialog(this);
            mContainer.setContentView(view);

            final DatePicker datePicker = view.findViewById(R.id.date_picker);

            Calendar current = Calendar.getInstance();
            // The picker opens on the selected day. Because this runs only once, later openings
            // show whatever day the picker last held.
            current.setTimeInMillis(mSelectDate);

            datePicker.init(current.get(Calendar.YEAR), current.get(Calendar.MONTH),
                    current.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                        @Override
                        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                            // Starts from the current moment and overwrites only year, month and
                            // day, so the current hour and minute stay in the value until
                            // formatting drops them. monthOfYear is 0-based like Calendar.MONTH,
                            // so it needs no adjustment.
                            Calendar selectDate = Calendar.getInstance();
                            selectDate.set(Calendar.YEAR, year);
                            selectDate.set(Calendar.MONTH, monthOfYear);
                            selectDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            mSelectDate = selectDate.getTimeInMillis();
                            mDate.setText(DateUtils.TimeToDate(mSelectDate, "yyyy-MM-dd"));
                            // Going back to page 1 before the request makes onGetHistory replace
                            // the previous day's rows.
                            mPage = 1;
                            getHistory();
                            mContainer.dismiss();
                        }
                    });

        }
        mContainer.show();


    }

    private void getHistory() {
        // The server gets the day as yyyy-MM-dd text together with the current mPage, so the time
        // of day in mSelectDate never reaches it.
        String date = DateUtils.TimeToDate(mSelectDate, "yyyy-MM-dd");

        HttpCall.newInstance(this, GET_HISTORY_TAG).getPaiMaiHistory(mPage, date);
    }

    /**
     * Page 1 replaces the list and later pages append to it. mPage then points at the next page to
     * request.
     */
    private void onGetHistory(List<ShopBean> data) {
        if (mPage == 1) {
            mData.clear();
        }
        mData.addAll(data);
        mPage++;
        RefreshUtils.finishRefresh(mRefresh, true);
        mAdapter.notifyDataSetChanged();
    }
}
