/*
 * Top level of an order: prepay order string, price, pay state, address, three timestamps and the
 * per-merchant OrderMerchantBean list, each of which holds its own OrderShopBean items.
 */
package com.jalsatec.app.http.bean;

import java.util.List;

public class OrderNewBean {
    private String prepay_order;
    private String shop_name;
    private String order_price;
    private int pay_states;
    private AddressBean address;
    private int created_at;
    private int cancel_time;
    private int pay_time;
    private int id;
    private List<OrderMerchantBean> payedorder;

    public String getPrePayOrder() {
        return prepay_order;
    }

    public String getShopName() {
        return shop_name;
    }

    public int getPayStates() {
        return pay_states;
    }

    public Long getCreateTime() {
        // Each time getter widens its int before multiplying by 1000; a field left at 0 gives 0.
        return Long.valueOf(created_at) * 1000;
    }

    public Long getPayTime() {
        return Long.valueOf(pay_time) * 1000;
    }

    public List<OrderMerchantBean> getPayedOrder() {
        return payedorder;
    }

    public Long getCancelTime() {
        return Long.valueOf(cancel_time) * 1000;
    }

    public AddressBean getAddress() {
        return address;
    }

    public int getID() {
        return id;
    }

    public String getOrderPrice() {
        return order_price;
    }
}
