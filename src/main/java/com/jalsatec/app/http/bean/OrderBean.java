/*
 * Holds one order: its number, price strings, address, nested ShopBean and LogisticsBean, and
 * separate shop name, image and type fields. The class has only getters and no setters.
 */
package com.jalsatec.app.http.bean;

public class OrderBean {
    private int id;
    private String order_number;
    private String order_price;
    private int shop_id;
    private AddressBean address;
    /**
     * address_id starts at 0, so getAddressID returns 0 when no id was assigned.
     */
    private int address_id = 0;
    private ShopBean shop;
    private String shop_image;
    private String shop_name;
    private int shop_type;
    private String shop_price;
    private String bargain_money;
    private int created_at;
    private int cancel_time;
    private int pay_states;
    private LogisticsBean order_logistics;

    public int getID() {
        return id;
    }

    public String getOrderNumber() {
        return order_number;
    }

    public String getOrderPrice() {
        return order_price;
    }

    public AddressBean getAddress() {
        return address;
    }

    public int getAddressID() {
        return address_id;
    }

    public String getShopName() {
        return shop_name;
    }

    public String getShopImage() {
        return shop_image;
    }

    public Long getCancelTime() {
        // cancel_time is widened to long before multiplying by 1000, so 1500 gives 1500000 and
        // large values do not overflow int.
        return Long.valueOf(cancel_time) * 1000;
    }

    public ShopBean getShop() {
        return shop;
    }

    public String getShopPrice() {
        return shop_price;
    }

    public String getEnsureMoney() {
        return bargain_money;
    }

    public int getPayStates() {
        return pay_states;
    }

    public LogisticsBean getLogistics() {
        return order_logistics;
    }

    public int getShopType() {
        return shop_type;
    }

    public int getShopID() {
        return shop_id;
    }
}
