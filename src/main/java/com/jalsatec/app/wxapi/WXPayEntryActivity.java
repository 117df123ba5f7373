package com.jalsatec.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calnovik.baselib.pay.PayUtils;
import com.jalsatec.app.utils.DataUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat pay result entry: WeChat opens this activity (its name is fixed by WeChat: package
 * wxapi of the app, WXPayEntryActivity) with the result of the payment that PayUtils.wxPay
 * started, and the result goes back to PayUtils, which tells the paying screen.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, DataUtils.WX_APPID);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    /** An intent that is not WeChat's result leaves nothing to show. */
    private void handle(Intent intent) {
        if (!mApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    /** errCode 0 paid, -2 (ERR_USER_CANCEL) cancelled by the user, anything else failed. */
    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                PayUtils.getInstance().onPaySuccess();
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                PayUtils.getInstance().onPayCancel();
            } else {
                PayUtils.getInstance().onPayFail();
            }
        }
        finish();
    }
}
