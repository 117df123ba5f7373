package com.calnovik.baselib.pay.wxpay;

import com.calnovik.baselib.pay.PayUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxPayUtils {
    /**
     * Creates and registers a new API instance on every call; registration must come before
     * sendReq.
     */
    public static void sendPay(WxPayConfig config){
        IWXAPI api = WXAPIFactory.createWXAPI(config.context, config.appId,true);
        api.registerApp(config.appId);
        PayReq req = new PayReq();

        req.appId = config.appId;
        req.partnerId = config.partnerid;
        req.prepayId = config.prepayid;
        req.packageValue = config.packagex;
        req.nonceStr = config.noncestr;
        req.timeStamp = config.timestamp;
        req.sign = config.sign;
        // A request that cannot be sent (no WeChat, for one) is reported to the PayListener as a
        // failure.
        if (!api.sendReq(req)) {
            PayUtils.getInstance().onPayFail();
        }
    }
}
