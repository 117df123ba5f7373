/*
 * Holds a category's id, name and only_vip flag, readable directly or through getters.
 */
package com.jalsatec.app.http.bean;

public class ShopClassifyBean {
    public int id ;
    public String name ;
    public int only_vip ;
    public int getID(){
        return id ;
    }
    public String getName(){
        return name ;
    }
    public int getOnlyVip(){
        return only_vip ;
    }
}
