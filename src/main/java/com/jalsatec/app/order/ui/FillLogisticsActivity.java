/*
 * Lets the user enter the carrier name and tracking number for an after-sale return of one ordered
 * item. The item is rebuilt from JSON in the shop extra and shown with the order number from the
 * order extra. The confirm button submits the logistics with the item's paid-record ID and item
 * ID, and a successful reply closes the screen.
 */
package com.jalsatec.app.order.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.image.GlideManager;
import com.calnovik.baselib.view.TopBarView;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.OrderShopBean;
import com.jalsatec.app.http.call.HttpCall;

public class FillLogisticsActivity extends BaseActivity implements HttpCallBase.HttpCallResponse {
    private TopBarView mTopView;
    private ImageView mImage;
    private TextView mName;
    private TextView mOrderNumber;
    private TextView mSize;
    private TextView mCount;
    private TextView mPrice;

    private EditText mDeliveryName;
    private EditText mDeliveryNumber;
    private TextView mOK;

    private OrderShopBean mData;//商品数据

    /**
     * Request tag, compared with equals in onSuccess.
     */
    private String FILL_LOGISTICS_TAG = "FILL_LOGISTICS_TAG";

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
        setContentView(R.layout.order_fill_logistics_layout);
        mTopView = getViewById(R.id.top_view);
        mImage = getViewById(R.id.image);
        mName = getViewById(R.id.name);
        mOrderNumber = getViewById(R.id.order_number);
        mSize = getViewById(R.id.size);
        mCount = getViewById(R.id.count);
        mPrice = getViewById(R.id.price);
        mOK = getViewById(R.id.ok);

        mDeliveryName = getViewById(R.id.delivery_name);
        mDeliveryNumber = getViewById(R.id.delivery_number);

        String json = getIntent().getStringExtra("shop");
        // The item must be present in the intent; its fields fill the labels below and its IDs are
        // sent with the logistics.
        mData = new Gson().fromJson(json, OrderShopBean.class);
        String orderNumber = getIntent().getStringExtra("order");

        GlideManager.getInstance().setRoundPhoto(mImage, R.drawable.image_holder, this, mData.getCoverImage(), 5);
        mName.setText(mData.getShopName());
        mSize.setText(mData.getColorSize());
        mCount.setText("数量" + mData.getCount());
        mPrice.setText("¥" + mData.getPrice());
        mOrderNumber.setText("订单号:" + orderNumber);
        // Listeners are attached only after mData is set, because the confirm handler reads its
        // IDs.
        setListener();
    }

    @Override
    protected void setListener() {
        mTopView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                switch (action) {
                    case 2:
                        finish();
                        break;
                }
            }
        });
        mOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String delivery_name = mDeliveryName.getText().toString().trim();
                String delivery_number = mDeliveryNumber.getText().toString().trim();
                // Both fields are trimmed first, so input made only of spaces counts as empty and
                // shows the fill-in prompt instead of sending.
                if (!delivery_name.isEmpty() && !delivery_number.isEmpty()) {
                    HttpCall.newInstance(FillLogisticsActivity.this, FILL_LOGISTICS_TAG).fillAftersaleLogistics(mData.getPayedID(), mData.getID(), delivery_name, delivery_number);
                } else {
                    showShortToast("请填写物流信息");
                }

            }
        });
    }

    @Override
    public void onSuccess(Object response, String from, String msg) {
        if (from.equals(FILL_LOGISTICS_TAG)) {
            showShortToast("填写完成");
            finish();
        }
    }

    @Override
    public void onFail(ApiException e, String from, String msg) {
        // Any failed request shows its error message, and the screen stays open so the user can
        // correct the input and submit again.
        showShortToast(e.getMessage());
    }
}
