/*
 * Shows tracking details for one shipment. initView reads the courier number and company id from
 * the intent and requests logistics data; onSuccess hands the DeliveryBean to onGetLogistics,
 * which fills the company, number, status, current city and route list, or shows a failure message
 * with the reason when the lookup did not succeed. A long press on the number copies it to the
 * clipboard.
 */
package com.jalsatec.app.order.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.Utils.SpanUtils;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.view.MyListView;
import com.calnovik.baselib.view.TopBarView;
import com.jalsatec.app.R;
import com.jalsatec.app.http.bean.DeliveryBean;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.order.adapter.RouteAdapter;

public class DeliveryActivity extends BaseActivity implements HttpCallBase.HttpCallResponse{

    private TextView mLogisticsName,mLogisticsNumber,mDeliveryStates,mCity;
    private MyListView mRouteList;
    private TopBarView mTopView;

    private String mNumber;//快递单号
    private int mID;//快递公司id
    private String GET_LOGISTICS_TAG="GET_LOGISTICS_TAG";//获取快递公司物流信息

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.order_logistics_layout);
        mLogisticsName=getViewById(R.id.logistics_name);
        mLogisticsNumber=getViewById(R.id.logistics_number);
        mDeliveryStates=getViewById(R.id.delivery_states);
        mCity=getViewById(R.id.delivery_city);
        mRouteList=getViewById(R.id.route_list);
        mTopView=getViewById(R.id.top_view);
        setListener();
        // Extras must be read before getLogistics, which sends them; missing extras give null and
        // 0.
        mNumber=getIntent().getStringExtra("delivery_number");
        mID=getIntent().getIntExtra("delivery_id",0);
        getLogistics();
    }

    @Override
    protected void setListener() {
        mTopView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String tag) {
                if(action==2)
                    finish();
            }
        });

        // 长按复制快递公司单号
        mLogisticsNumber.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the displayed text, which onGetLogistics sets from the bean rather than
                // the intent extra.
                cmb.setPrimaryClip(ClipData.newPlainText("", mLogisticsNumber.getText()));
                showShortToast("已复制快递单号");
                return true;
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public void onSuccess(Object object, String call_tag, String data_tag) {
        // Only replies tagged GET_LOGISTICS_TAG are handled; others are ignored.
        if(call_tag.equals(GET_LOGISTICS_TAG)){
            DeliveryBean bean=(DeliveryBean)object;
            onGetLogistics(bean);
        }
    }

    @Override
    public void onFail(ApiException e, String call_tag, String data_tag) {
        // Failures only toast; the fields keep whatever the layout shows.
        showShortToast(e.getMessage());
    }



    private void getLogistics(){
        HttpCall.newInstance(this,GET_LOGISTICS_TAG)
                .getLogisticsByDelivery(mID,mNumber);
    }

    private void onGetLogistics(DeliveryBean bean){
        mLogisticsName.setText(bean.getCompany());
        mLogisticsNumber.setText(bean.getNumber());
        // Only a success value of 1 fills status, city and route; any other value shows the reason
        // and sets no adapter on the route list.
        if(bean.getSuccess()==1){
            mDeliveryStates.setText(bean.getStatusName());
            // The city follows a fixed label and is drawn in the blue_light colour.
            SpanUtils.create()
                    .addSection("当前快递所在地:")
                    .addForeColorSection(bean.getCity(),getResources().getColor(R.color.blue_light))
                    .showIn(mCity);
            // getData supplies the route rows that RouteAdapter shows.
            RouteAdapter adapter=new RouteAdapter(bean.getData(),this);
            mRouteList.setAdapter(adapter);
        }else {
            mDeliveryStates.setText("物流查询失败:"+bean.getReason());
        }
    }
}
