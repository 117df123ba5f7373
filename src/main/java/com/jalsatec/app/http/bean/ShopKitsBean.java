/*
 * Describes one kit with its counts and a nested ShopRegularBean that supplies the kit's image and
 * color_size text.
 */
package com.jalsatec.app.http.bean;

public class ShopKitsBean {
    private int id ;
    private int num ;
    private int sales_num ;
    private int total_num ;
    private ShopRegularBean stock_kits ;
    public int getKitID(){
        return id ;
    }
    public int getSalesNum(){
        return sales_num ;
    }

    public int getNum(){
        return num ;
    }
    public int getTotalNum(){
        return total_num ;
    }
    /**
     * This getter and getImaage both read through stock_kits, which must be non-null or they throw
     * NullPointerException.
     */
    public String getSizeColor(){
        return stock_kits.color_size ;
    }
    public String getImaage(){
        return stock_kits.img ;
    }

}
