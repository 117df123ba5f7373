/*
 * Values WxPayUtils copies into a WeChat pay request, plus the Context that creates the API.
 */
package com.calnovik.baselib.pay.wxpay;

import android.content.Context;

/**
 * 微信支付
 */

public class WxPayConfig {

    public String appId;
    public String packagex;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String sign;

    public String timestamp;

    public Context context;

}
