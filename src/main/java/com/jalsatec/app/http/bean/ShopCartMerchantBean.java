/*
 * Groups cart items under a merchant name and id; the setters replace the name or the whole list,
 * and getShop returns the list as stored.
 */
package com.jalsatec.app.http.bean;

import java.util.List;

public class ShopCartMerchantBean {
    private String merchant_name;
    private int merchant_id;
    private List<ShopCartItemBean> shop;

    public String getMerchantName() {
        return merchant_name;
    }

    public List<ShopCartItemBean> getShop() {
        return shop;
    }

    public void setMerchantName(String n) {
        merchant_name = n;
    }

    public void setShop(List<ShopCartItemBean> s) {
        shop = s;
    }
}
