/*
 * Groups one merchant's part of an order: merchant and shop names, price, pay state, address,
 * logistics and the list of OrderShopBean line items. OrderNewBean holds a list of these under
 * payedorder.
 */
package com.jalsatec.app.http.bean;

import java.util.List;

public class OrderMerchantBean {
    private String merchant_name;
    private String order_number;
    private String shop_name;
    private int shop_type;
    private String order_price;
    private List<OrderShopBean> shops;
    private LogisticsBean logistics;
    private String bargain_money;
    private int pay_states;
    private int id;
    private AddressBean address;
    private int prepay_id;
    private int created_at;

    public String getMerchantName() {
        return merchant_name;
    }

    public String getOrderNumber() {
        return order_number;
    }

    public String getShopName() {
        return shop_name;
    }

    public int getShopType() {
        return shop_type;
    }

    public String getOrderPrice() {
        return order_price;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show through this bean.
     */
    public List<OrderShopBean> getShops() {
        return shops;
    }

    public LogisticsBean getLogistics() {
        return logistics;
    }

    public String getBargainMoney() {
        return bargain_money;
    }

    public int getPayStates() {
        return pay_states;
    }

    public int getID() {
        return id;
    }

    public AddressBean getAddress() {
        return address;
    }

    public int getPrepayID() {
        return prepay_id;
    }

    public Long getTime() {
        // created_at is widened to long before multiplying by 1000, so 2000000000 yields
        // 2000000000000 with no int overflow.
        return Long.valueOf(created_at) * 1000;
    }
}
