/*
 * Wraps one ShopBean, which getShop returns as stored.
 */
package com.jalsatec.app.http.bean;

public class ShopRecommendBean {
    private int id ;
    private ShopBean shop ;
    public ShopBean getShop(){
        return shop ;
    }
}
