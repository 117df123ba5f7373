/*
 * Extends ShopBean with the merchant name, a list of image strings and the list of
 * MallShopKitsBean kits.
 */
package com.jalsatec.app.http.bean;

import java.util.List;

public class MallShopDetailsBean extends ShopBean {
    private String merchant_name;
    private List<String> shop_img;
    private List<MallShopKitsBean> kits;

    public String getMerchantName() {
        return merchant_name;
    }

    public List<String> getShopImg() {
        return shop_img;
    }

    /**
     * Returns the kits list, under the name getRegular.
     */
    public List<MallShopKitsBean> getRegular() {
        return kits;
    }
}
