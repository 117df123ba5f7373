/*
 * Describes one kit of a shop with its id, its stock and sales counts and the nested
 * MallKitRegularBean.
 */
package com.jalsatec.app.http.bean;

public class MallShopKitsBean {
    private int id;
    private MallKitRegularBean kitinfo;
    private int num;
    private int sales_num;
    private int total_num;

    public int getKitID() {
        return id;
    }

    public int getSalesNum() {
        return sales_num;
    }

    public int getNum() {
        return num;
    }

    public int getTotalNum() {
        return total_num;
    }

    /**
     * Reads kitinfo's fields directly, so kitinfo must be set before either of the two kit-detail
     * getters is called.
     */
    public String getSizeColor() {
        return kitinfo.color_size;
    }

    public String getImaage() {
        return kitinfo.img;
    }
}
