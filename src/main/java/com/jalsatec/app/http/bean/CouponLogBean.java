/*
 * One coupon log line: coupon text, description and a creation time returned in milliseconds.
 */
package com.jalsatec.app.http.bean;

public class CouponLogBean {
    private String   coupon;
    private String   desc;
    private int      created_at;

    public String getCoupon() {
        return coupon;
    }

    public String getDesc() {
        return desc;
    }

    public Long getTime() {
        return Long.valueOf(created_at) * 1000;
    }
}
