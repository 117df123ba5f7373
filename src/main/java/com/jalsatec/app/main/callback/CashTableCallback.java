/*
 * Callback by which a coupon click reports its list position.
 */
package com.jalsatec.app.main.callback;

public interface CashTableCallback {
    void onClickCoupon(int position);

}
