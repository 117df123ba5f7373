/*
 * Form screen that either creates a delivery address or edits an existing one, chosen by an
 * address_id extra (0 means create). In edit mode it first fetches the address and fills the
 * fields, the region names and the region IDs. The region comes from a province-city-district
 * wheel picker, whose selection updates both the shown text and the IDs sent to the server. The
 * top bar's right action validates the fields and sends an add or an update. Success posts an
 * AddressEvent on RxBus and closes the screen.
 */
package com.jalsatec.app.address.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.calnovik.baselib.BaseClass.activity.BaseActivity;
import com.calnovik.baselib.events.RxBus;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.view.TopBarView;
import com.jalsatec.app.R;
import com.jalsatec.app.busevent.AddressEvent;
import com.jalsatec.app.http.bean.AddressBean;
import com.jalsatec.app.http.call.HttpCall;

public class AddAddressActivity extends BaseActivity implements HttpCallBase.HttpCallResponse{
    private TopBarView mTopView;
    private EditText mUserName;
    /**
     * Region IDs sent with add and update. They are set by the picker or from a fetched address,
     * and stay null until then or when the picker gives no city or district.
     */
    private String mRegion_lv1;
    private String mRegion_lv2;
    private String mRegion_lv3;
    private EditText mMobile;
    private EditText mConsignee;
    private TextView mArea;
    private LinearLayout mAreaLayout;
    //默认的省
    private String defaultProvinceName = "北京市";
    //默认的市
    private String defaultCityName = "北京市";
    //默认的县（区）
    private String defaultDistrict = "东城区";
    //是否可循环滚动
    private boolean isProvinceCyclic = true;
    //是否可循环滚动
    private boolean isCityCyclic = true;
    //是否可循环滚动
    private boolean isDistrictCyclic = true;
    //是否显示港澳台
    private boolean isShowGAT = true;
    //滚轮显示类型，有（省-市）二级联动 和 （省-市-区）三级联动
    public CityConfig.WheelType mWheelType = CityConfig.WheelType.PRO_CITY_DIS;

    /**
     * Created along with the activity and initialized with it in initView, before any picker can
     * be shown.
     */
    private  CityPickerView mCityPickerView =new CityPickerView();

    /**
     * 0 means a new address; otherwise this is the ID being edited, taken from the address_id
     * extra and then from the fetched bean.
     */
    private int mAddressID=0;

    /**
     * Request tags; onSuccess compares them with == against these same field values to tell the
     * replies apart.
     */
    private String ADD_ADDRESS_TAG="ADD_ADDRESS_TAG";
    private String GET_ADDRESS_TAG="GET_ADDRESS_TAG";
    private String UPDATE_ADDRESS_TAG="UPDATE_ADDRESS_TAG";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.address_add_layout);

        mTopView=(TopBarView)getViewById(R.id.top_view);
        mUserName=(EditText)getViewById(R.id.name_edit);
        mMobile=(EditText)getViewById(R.id.mobile_edit);
        mConsignee=(EditText)getViewById(R.id.consignee_edit);
        mArea=(TextView)getViewById(R.id.area_text);
        mAreaLayout=(LinearLayout)getViewById(R.id.address_layout);
        setListener();
        // A missing extra yields 0, which means create mode.
        mAddressID=getIntent().getIntExtra("address_id",0);

        //初始化控件
        mCityPickerView.init(this);

        if(mAddressID!=0) {
            getAddress();
        }
    }

    @Override
    protected void setListener() {

        mTopView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // 2: left button, 3: right button
                if(action==2)
                    finish();
                else if(action==3){
                    // Name, mobile and detail are trimmed, so whitespace-only input fails the
                    // checks. The area text is not trimmed; in this class it is set only by the
                    // picker or a fetched address.
                    String name=mUserName.getText().toString().trim();
                    String mobile=mMobile.getText().toString().trim();
                    String area=mArea.getText().toString();
                    String consignee=mConsignee.getText().toString().trim();

                    // Checks run in order, and only the first missing field is reported.
                    if(name.isEmpty())
                        showShortToast("收货人不能为空");
                    else if(mobile.isEmpty())
                        showShortToast("联系电话不能为空");
                    else if(area.isEmpty())
                        showShortToast("请选择所在地区");
                    else if(consignee.isEmpty())
                        showShortToast("详细地址必须填写");
                    else{
                        // The stored ID decides the request: add when it is 0, otherwise an update
                        // of that address. The region IDs are sent as they are, with null for
                        // missing levels.
                        if(mAddressID==0){
                            HttpCall.newInstance(AddAddressActivity.this,ADD_ADDRESS_TAG)
                                    .addAddress(name,mobile,mRegion_lv1,mRegion_lv2,mRegion_lv3,consignee);
                        }else {
                            HttpCall.newInstance(AddAddressActivity.this,UPDATE_ADDRESS_TAG)
                                    .updateAddress(mAddressID,name,mobile,mRegion_lv1,mRegion_lv2,mRegion_lv3,consignee);
                        }
                    }
                }
            }
        });

        mAreaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCityView();
            }
        });

    }


    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }
    @Override
    public void onSuccess(Object result, String tag, String msg) {
            // Any tag other than GET_ADDRESS_TAG closes the screen: an add posts EVENT_ADD, an
            // update posts EVENT_UPDATE with the updated address.
            if(tag==GET_ADDRESS_TAG){
                onGetAddress((AddressBean) result);
            }else{
                AddressEvent event=new AddressEvent(tag==UPDATE_ADDRESS_TAG?AddressEvent.EVENT_UPDATE:AddressEvent.EVENT_ADD);
                if(tag==UPDATE_ADDRESS_TAG) event.setData((AddressBean) result);
                RxBus.getIntance().post(event);
                finish();
            }
    }

    @Override
    public void onFail(ApiException e, String tag, String msg) {

    }

    private void getAddress(){
        HttpCall.newInstance(this,GET_ADDRESS_TAG).getAddressInfo(mAddressID);
    }

    /**
     * Fills the form from a fetched address. The region names become the picker's preselected
     * region. The IDs come from the bean's converted region, so convert() has to run before those
     * reads.
     */
    private void onGetAddress(AddressBean bean){
        mAddressID=bean.getID();
        mUserName.setText(bean.getUserName());
        mMobile.setText(bean.getMobile());
        mConsignee.setText(bean.getConsignee());

        defaultProvinceName = bean.getRegion1();
        defaultCityName = bean.getRegion2();
        defaultDistrict = bean.getRegion3();

        bean.convert();

         mRegion_lv1 = bean.getCovertRegion().getRegion1();
         mRegion_lv2 = bean.getCovertRegion().getRegion2();
         mRegion_lv3 = bean.getCovertRegion().getRegion3();

        // Names are joined without separators, e.g. 北京市, 北京市, 东城区 shows as 北京市北京市东城区.
        mArea.setText(defaultProvinceName+defaultCityName+defaultDistrict);
    }

    public void hintKeyBoard() {
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //如果window上view获取焦点 && view不为空
        if (imm.isActive() && getCurrentFocus() != null&&getCurrentFocus().getWindowToken()!=null) {
            //拿到view的token 不为空
            //表示从window中移除输入法，并且指定期望的结果为隐藏

            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showCityView(){
        // The keyboard is hidden before the wheel picker opens.
        hintKeyBoard();
        //设置参数信息
        CityConfig cityConfig = new CityConfig.Builder()
                .title("选择城市")//标题
                .visibleItemsCount(5)
                .province(defaultProvinceName)//默认显示的省份
                .city(defaultCityName)//默认显示省份下面的城市
                .district(defaultDistrict)//默认显示省市下面的区县数据
                .provinceCyclic(isProvinceCyclic)//省份滚轮是否可以循环滚动
                .cityCyclic(isCityCyclic)//城市滚轮是否可以循环滚动
                .districtCyclic(isDistrictCyclic)//区县滚轮是否循环滚动
                .setCityWheelType(mWheelType)//显示样式
                .setCustomItemLayout(R.layout.address_city)//自定义item的布局
                .setCustomItemTextViewId(R.id.item_city_name_tv)//自定义item布局里面的textViewid
                .setShowGAT(isShowGAT)//设置是否显示港澳台
                .build();
        // The config is rebuilt on every open from the current default names, so the picker starts
        // at the last chosen or fetched region.
        mCityPickerView.setConfig(cityConfig);

        mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                StringBuilder sb = new StringBuilder();
                sb.append("选择的结果：\n");
                if (province != null) {
                    sb.append(province.getName() + " " + province.getId() + "\n");
                }

                if (city != null) {
                    sb.append(city.getName() + " " + city.getId() + "\n");
                }

                if (district != null) {
                    sb.append(district.getName() + " " + district.getId() + "\n");
                }
                // A missing city or district becomes an empty name and a null ID; e.g. a
                // province-only pick shows just the province name and sends null for levels 2 and
                // 3.
                defaultProvinceName=province.getName();
                defaultCityName=city==null?"":city.getName();
                defaultDistrict=district==null?"":district.getName();


                mRegion_lv1 = province.getId();

                mRegion_lv2  = city==null?null:city.getId();

                mRegion_lv3  = district==null?null:district.getId();

                mArea.setText(defaultProvinceName+defaultCityName+defaultDistrict);
            }

            @Override
            public void onCancel() {

            }
        });

        // The selection arrives later in onSelected; cancelling leaves all fields unchanged.
        mCityPickerView.showCityPicker();
    }
}
