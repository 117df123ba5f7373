/*
 * One purchasable option with an id, a price kept as text, a paidian count and a bind_vip flag,
 * all read-only after parsing.
 */
package com.jalsatec.app.http.bean;

public class ChargeShopBean {
    private int      id;
    private int      paidian;
    private String   price;
    private int      bind_vip;

    public int getID() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public int getPaiDian() {
        return paidian;
    }

    public int getBindVip() {
        return bind_vip;
    }
}
