package com.jalsatec.app.http.bean;

public class ShopCartCountBean {
    /**
     * A primitive, so a count that was never filled reads 0.
     */
    private int count;

    public int getCount() {
        return count;
    }
}
