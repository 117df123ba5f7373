package com.jalsatec.app.http.bean;

/**
 * Primitive ints, so a count that was never filled reads 0.
 */
public class OrderStatesCountBean {
    private int un_pay;
    private int un_send;
    private int un_rec;

    public int getUnPay() {
        return un_pay;
    }

    public int getUnSend() {
        return un_send;
    }

    public int getUnRec() {
        return un_rec;
    }
}
