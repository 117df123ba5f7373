/*
 * Response holding only an order's payment state, as an int.
 */
package com.jalsatec.app.http.bean;

public class CheckOrderBean {

    private int pay_states; //支付状态

    public int getPayStates() {
        return pay_states;
    }
}
