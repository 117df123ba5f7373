/*
 * Lets the user type a search term or pick one from the stored history, then opens a result screen
 * and closes itself. History is kept as one string in shared storage under the key search_history
 * and converted to and from a list with StringUtils. The launching intent's "type" extra picks the
 * target: 3 opens MallShopActivity, and any other value opens ShopListActivity with that same type
 * passed on.
 */
package com.jalsatec.app.main.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.Utils.StringUtils;
import com.jalsatec.app.R;
import com.jalsatec.app.main.adapter.SearchHistoryAdapter;
import com.jalsatec.app.utils.DataUtils;

import java.util.List;

public class SearchActivity extends BaseActivity {

    private ImageView mBack;
    private EditText mEdit;
    private ListView mHistoryList;

    private List<String> mData;
    private SearchHistoryAdapter mAdapter;

    private int mKeyHtight = 0;
    /**
     * Result-screen selector read from the "type" extra, 0 when the extra is absent; 3 selects the
     * mall screen.
     */
    private int mType = 0;

    private LinearLayout mRootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.search_layout);

        mBack = getViewById(R.id.back);
        mEdit = getViewById(R.id.search_text);
        mHistoryList = getViewById(R.id.search_history);
        mRootView = getViewById(R.id.root_view);

        // History is loaded once per opening. mData is both the adapter's list and the list saved
        // back to storage.
        mData  = StringUtils.StrToList(DataUtils.getInstance().getSharedValue("search_history", "search_history"));
        mAdapter = new SearchHistoryAdapter(mData, this);

        mHistoryList.setAdapter(mAdapter);
        mType = getIntent().getIntExtra("type", 0);
        setListener();

        mKeyHtight = getWindowManager().getDefaultDisplay().getHeight()/4;
    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               String name = (String) parent.getItemAtPosition(position);

                // A history tap routes just like a typed search but leaves the stored history
                // unchanged.
                if (mType == 3) {
                    ActivityUtils.buildUtils(SearchActivity.this, MallShopActivity.class).setString("name", name).navigation();
                } else {
                    ActivityUtils.buildUtils(SearchActivity.this, ShopListActivity.class).setString("name", name).setInt("type", mType).navigation();
                }
                finish();
            }
        });

        mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search, yet the listener returns true
                // for every action, so it consumes them all.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = mEdit.getText().toString().trim();
                    // The trimmed text is appended as is, so empty terms and repeats are stored
                    // too. The whole list is then written back to storage before the screen
                    // navigates.
                    mData.add(text);

                    String data = StringUtils.ListToStr(mData);
                    DataUtils.getInstance().saveSharedValue("search_history", "search_history", data);
                    if (mType == 3) {
                        // The mall branch launches with request code 101, but finish() follows
                        // right away in both branches.
                        ActivityUtils.buildUtils(SearchActivity.this, MallShopActivity.class).setString("name", text).navigationForResult(101);
                    } else {
                        ActivityUtils.buildUtils(SearchActivity.this, ShopListActivity.class).setString("name", text).setInt("type", mType).navigation();
                    }
                    finish();
                }
                return true;
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public boolean isAllImage() {
        return true;
    }
}
