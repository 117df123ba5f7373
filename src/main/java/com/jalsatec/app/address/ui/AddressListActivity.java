/*
 * Shows the user's addresses in a list and lets them add, edit, delete or mark one as default. The
 * list loads through HttpCall when the screen is created. It loads again when the bus reports an
 * added or updated address, and after each default change or delete. Every response comes back to
 * onSuccess or onFail, where the request tag picks the handler. In select mode, taken from the
 * is_select extra, tapping a row posts that address as EVENT_SELECTED and closes the screen.
 */
package com.jalsatec.app.address.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.events.RxBus;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.view.TopBarView;
import com.jalsatec.app.R;
import com.jalsatec.app.address.adapter.AddressAdapter;
import com.jalsatec.app.address.callback.AddressCallback;
import com.jalsatec.app.busevent.AddressEvent;
import com.jalsatec.app.http.bean.AddressBean;
import com.jalsatec.app.http.bean.AddressListBean;
import com.jalsatec.app.http.call.HttpCall;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives both HTTP responses and the edit, delete and default row actions from AddressAdapter,
 * which gets this activity as its callback.
 */
public class AddressListActivity extends BaseActivity implements HttpCallBase.HttpCallResponse, AddressCallback {

    /**
     * Read at click time by the item listener. initView overwrites it from the is_select extra,
     * which defaults to true.
     */
    private boolean mIsSelect = true;

    private ListView mAddressList;
    private TextView mAddText;
    private TopBarView mTopView;

    private AddressAdapter mAdapter;
    /**
     * List handed to the adapter. onGetAddress refills it in place and never reassigns it.
     */
    private List<AddressBean> mData;

    /**
     * Each request is created with one of these tags, and onSuccess compares the incoming tag
     * against them to choose what to do.
     */
    private String GET_ADDRESS_LIST_TAG = "GET_ADDRESS_LIST_TAG";
    private String SET_ADDRESS_DEFAULT_TAG = "SET_ADDRESS_DEFAULT_TAG";
    private String DELETE_ADDRESS_TAG = "DELETE_ADDRESS_TAG";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the bus subscription that initView made with this same subscriber, so later
        // address events no longer start list requests.
        RxBus.getIntance().unSubscribe(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.address_layout);

        mTopView = (TopBarView)getViewById(R.id.top_view);
        mAddressList = (ListView)getViewById(R.id.address_list);
        mAddText = (TextView)getViewById(R.id.add_address);

        this.setListener();

        mData = new ArrayList<>();
        // Another screen reporting an added or updated address starts a reload. Delete and
        // selection events are ignored here.
        RxBus.getIntance().registerRxBus(this, AddressEvent.class, new
                Consumer<AddressEvent>() {
                    @Override
                    public void accept(AddressEvent addressEvent) throws Exception {
                        if (addressEvent.getType() == AddressEvent.EVENT_ADD || addressEvent.getType() == AddressEvent.EVENT_UPDATE) {
                            getAddress();
                        }
                    }
                });

        mAdapter = new AddressAdapter(mData, this, this);

        mAddressList.setAdapter(mAdapter);
        mAddressList.setDivider(null);

        mIsSelect = getIntent().getBooleanExtra("is_select", true);

        this.getAddress();
    }

    @Override
    protected void setListener() {
        mTopView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Action code 2 from the top bar closes the screen; other actions do nothing.
                if (action == 2) {
                    finish();
                }
            }
        });

        mAddText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.toActivity(AddressListActivity.this, AddAddressActivity.class);
            }
        });

        mAddressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Outside select mode a tap does nothing. In select mode the tapped bean goes out
                // on the bus before finish(), so listeners get it as this screen closes.
                if (mIsSelect) {
                    AddressBean bean = (AddressBean) adapterView.getItemAtPosition(i);
                    AddressEvent addressEvent = new AddressEvent(AddressEvent.EVENT_SELECTED);
                    addressEvent.setData(bean);
                    RxBus.getIntance().post(addressEvent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    private void getAddress() {
        HttpCall.newInstance(this, GET_ADDRESS_LIST_TAG).addressList();
    }

    /**
     * Clears and refills the shared list rather than swapping it, then tells the adapter to
     * redraw. data.getList() must not be null, or addAll throws.
     */
    private void onGetAddress(AddressListBean data) {
        mData.clear();
        mData.addAll(data.getList());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(Object data, String tag, String json) {
        // A list result redraws. A default change or delete starts a fresh list request so the
        // rows match the server.
        if (tag == GET_ADDRESS_LIST_TAG) {
            this.onGetAddress((AddressListBean)data);
        } else if (tag == SET_ADDRESS_DEFAULT_TAG) {
            this.getAddress();
        } else if (tag == DELETE_ADDRESS_TAG) {
            // Only the id is known after a delete, so a bean holding just that id is built. The id
            // comes from json parsed as an integer; onDeleteClick created this request with the id
            // as a string.
            AddressBean bean = new AddressBean();
            bean.setID(Integer.valueOf(json));
            AddressEvent addressEvent = new AddressEvent(AddressEvent.EVENT_DELETE);
            addressEvent.setData(bean);
            RxBus.getIntance().post(addressEvent);
            this.getAddress();
        }
    }

    @Override
    public void onFail(ApiException exception, String tag, String json) {
        // Failures of all three requests only show the message in a short toast; the list keeps
        // its current rows.
        this.showShortToast(exception.getMessage());
    }

    @Override
    public void onEditClick(int id) {
        // Opens the same screen used for adding, passing the id under address_id.
        ActivityUtils.buildUtils(this, AddAddressActivity.class)
                .setInt("address_id", id).navigation();
    }

    @Override
    public void onDeleteClick(int id) {
        HttpCall.newInstance(this, DELETE_ADDRESS_TAG, id + "").deleteAddress(id);
    }

    @Override
    public void onDefaultClick(int id) {
        // The list is requested again in onSuccess so the new default shows.
        HttpCall.newInstance(this, SET_ADDRESS_DEFAULT_TAG).setDefaultAddress(id);
    }
}
