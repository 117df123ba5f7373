package com.calnovik.baselib.pay;

import com.calnovik.baselib.pay.wxpay.WxPayConfig;
import com.calnovik.baselib.pay.wxpay.WxPayUtils;

public class PayUtils {
    private static PayUtils mInstance;
    /**
     * One listener at a time; each wxPay call replaces it, so only the latest payment's caller
     * hears results.
     */
    private PayListener mListener;

    public static PayUtils getInstance() {
        if (mInstance == null) {
            mInstance = new PayUtils();
        }
        return mInstance;
    }

    public void wxPay(WxPayConfig config, PayListener listener) {
        mListener = listener;
        // This only starts the payment; the outcome must be passed in through the onPay methods
        // below. A request that cannot be sent fails at once.
        if (!WxPayUtils.sendPay(config)) {
            onPayFail();
        }
    }

    /**
     * These three methods do nothing when no wxPay call has set a listener. The listener is kept
     * afterwards.
     */
    public void onPaySuccess() {
        if (mListener != null) {
            mListener.onPaySuccess();
        }
    }

    public void onPayCancel() {
        if (mListener != null) {
            mListener.onPayCancel();
        }
    }

    public void onPayFail() {
        if (mListener != null) {
            mListener.onPayFail();
        }
    }

}
