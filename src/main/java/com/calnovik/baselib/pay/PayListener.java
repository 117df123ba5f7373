/*
 * Callbacks reporting how a payment ended: success, cancel or failure.
 */
package com.calnovik.baselib.pay;

public interface PayListener {
    void onPaySuccess();

    void onPayCancel();

    void onPayFail();
}
