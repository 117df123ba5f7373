/*
 * One collected entry. Only the nested shop is exposed; its ids and type stay private with zero
 * defaults.
 */
package com.jalsatec.app.http.bean;

public class CollectionBean {
    private int       id = 0;
    private int       type = 0;
    private int       rec_id = 0;
    private int       user_id = 0;
    private ShopBean   shop;

    public ShopBean getShop() {
        return shop;
    }
}
