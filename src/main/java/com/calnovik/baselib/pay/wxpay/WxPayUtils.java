package com.calnovik.baselib.pay.wxpay;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxPayUtils {
    /**
     * Creates and registers a new API instance on every call; registration must come before
     * sendReq. Returns false when the request cannot be sent (no WeChat, for one).
     */
    public static boolean sendPay(WxPayConfig config){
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
        return api.sendReq(req);
    }
}
