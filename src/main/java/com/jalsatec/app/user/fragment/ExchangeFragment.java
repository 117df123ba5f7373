/*
 * Lets the user exchange between two balances, PaiDian and energy, by typing an amount and tapping
 * a button. mExType selects the direction: 1, the default, calls exchangeEnergy and 2 calls
 * exchangePaiDian; the options in showType's bottom sheet are the code that sets it. Each exchange
 * method checks the input against the cached user balance from DataUtils before sending a tagged
 * HttpCall request. A success of either request posts a ChargeEvent carrying EXCHANGE_ENERGY_SUCC
 * on RxBus and shows a toast, and any failure shows the error message.
 */
package com.jalsatec.app.user.fragment;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnovik.baselib.BaseClass.fragment.LazyFragment;
import com.calnovik.baselib.Utils.ActivityUtils;
import com.calnovik.baselib.events.RxBus;
import com.calnovik.baselib.http.HttpCallBase;
import com.calnovik.baselib.http.exception.ApiException;
import com.jalsatec.app.R;
import com.jalsatec.app.busevent.ChargeEvent;
import com.jalsatec.app.http.call.HttpCall;
import com.jalsatec.app.user.ui.LoginActivity;
import com.jalsatec.app.utils.DataUtils;

public class ExchangeFragment extends LazyFragment implements HttpCallBase.HttpCallResponse{

    private BottomSheetDialog mContainer;
    private TextView mExhangeType;
    private EditText mInput;
    private TextView mNum;
    private TextView mResultType;
    private TextView mExchange;
    /**
     * 1 selects exchangeEnergy and 2 selects exchangePaiDian when the button is tapped.
     */
    private int mExType = 1;

    /**
     * Tags for the two exchange requests; onSuccess and onFail do not check which one answered.
     */
    private String EXCHANGE_ENERGY_TAG = "EXCHANGE_ENERGY_TAG";
    private String EXCHANGE_PAIDIAN_TAG = "EXCHANGE_PAIDIAN_TAG";

    @Override
    public void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.user_exchange_energy_layout);

        mInput = getViewById(R.id.exchange_edit);
        mNum = getViewById(R.id.num);
        mResultType = getViewById(R.id.result_type);
        mExchange = getViewById(R.id.charge);
        setListener();

        showExchange();
    }

    @Override
    public void setListener() {
        mExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mExType == 1){
                    exchangeEnergy();
                }else{
                    exchangePaiDian();
                }
            }
        });

        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit and copies the typed number into mNum. A value of 0 is
                // wiped from the field; setText runs this watcher again with an empty string,
                // which the length check passes over.
                String input = s.toString();
                if(input.length() > 0){
                    Integer num = Integer.valueOf(input);
                    if(num == 0){
                        mInput.setText("");
                    }
                    if(mExType == 1){
                        mNum.setText(""+num);
                    }else{
                        mNum.setText(""+num);
                    }
                }
            }
        });
    }

//自选哪种类型
    private void  showType(){
            // The dialog is built once on first use and reused; later calls only show it again.
            if(mContainer == null){
                View mParentView = LayoutInflater.from(getActivity()).inflate(R.layout.user_exchange_type_layout,null);
                mContainer = new BottomSheetDialog(getActivity());
                mContainer.setContentView(mParentView);
                TextView zhifuView = mParentView.findViewById(R.id.exchange_energy);
                TextView zhongdianView = mParentView.findViewById(R.id.exchange_paidian);
                zhifuView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switches to the energy direction, updates the view and closes the sheet.
                        mExType  = 1;
                        showExchange();
                        mContainer.dismiss();
                    }
                });
                zhongdianView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switches to the PaiDian direction, updates the view and closes the
                        // sheet.
                        mExType = 2;
                        showExchange();
                        mContainer.dismiss();
                    }
                });
            }
            mContainer.show();
    }

    private void showExchange(){
    }

    private void  exchangeEnergy(){
        String energy = mInput.getText().toString().trim();
        // Empty or all-space input is rejected with a toast before any balance check.
        if(energy.length() == 0){
            showShortToast("请输入有效值");
            return;
        }
        // No cached user, or a user whose ID is 0, counts as not logged in and opens LoginActivity
        // instead of sending.
        if (DataUtils.getInstance().getUserInfo() == null || DataUtils.getInstance().getUserInfo().getID() == 0) {
            ActivityUtils.toActivity(getActivity(), LoginActivity.class);
            return;
        }
        // The amount is parsed as a double and compared with the PaiDian balance converted by
        // Double.valueOf; e.g. 12 against a balance of 10.5 is rejected, while 10 passes and is
        // sent as the int 10.
        Double num = Double.valueOf(energy);
        if(num > Double.valueOf(DataUtils.getInstance().getUserInfo().getPaiDian())){
            showShortToast("拍点不足");
            return;
        }
        HttpCall.newInstance(this,EXCHANGE_ENERGY_TAG).exchangeEnergy(num.intValue());
    }

    private void exchangePaiDian(){
        String paidian = mInput.getText().toString().trim();
        if(paidian.length() == 0){
            showShortToast("请输入有效值");
            return;
        }
        // The amount is compared as an int with the cached energy balance; there is no login check
        // here, so this relies on getUserInfo returning a user.
        Integer num = Integer.valueOf(paidian);
        if(num > DataUtils.getInstance().getUserInfo().getEnergy()){
            showShortToast("能量不足");
            return;
        }
        HttpCall.newInstance(this,EXCHANGE_PAIDIAN_TAG).exchangePaiDian(num);
    }

    @Override
    public void onSuccess(Object o, String s, String s1) {
        // Posted whichever exchange succeeded, since the tag s is not checked.
        RxBus.getIntance().post(new ChargeEvent(ChargeEvent.EXCHANGE_ENERGY_SUCC));
        showShortToast("兑换成功");
    }

    @Override
    public void onFail(ApiException e, String s, String s1) {
        showShortToast(e.getMessage());
    }

    @Override
    public boolean isLazyFragment() {
        return false;
    }


}
