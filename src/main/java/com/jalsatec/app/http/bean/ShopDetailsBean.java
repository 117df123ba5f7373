/*
 * Extends ShopBean with a list of image strings, kits, auction history and a new_auch string.
 * getRegular returns shop_kits and getHistory returns auction, and each list is handed back as
 * stored.
 */
package com.jalsatec.app.http.bean;

import java.util.List;

public class ShopDetailsBean extends ShopBean{
    private List<String>shop_img;
    private List<ShopKitsBean>shop_kits ;
    private List<AuchHistoryBean>auction ;
    private String new_auch ;
    public String getNewAuch(){
        return new_auch ;
    }
    public List<String>getShopImg(){
        return shop_img ;
    }
    public List<ShopKitsBean>getRegular(){
        return shop_kits ;
    }
    public List<AuchHistoryBean>getHistory(){
        return auction ;
    }

}
