/*
 * Bus event carrying only a type string, normally one of the two coupon constants, which listeners
 * read through getType().
 */
package com.jalsatec.app.busevent;

public class CouponEvent {

    public static String EXCHANGE_COUPON_SUCC = "EXCHANGE_COUPON_SUCC";
    public static String PRESENT_COUPON_SUCC = "PRESENT_COUPON_SUCC";

    private String mType;

    public CouponEvent(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }
}
