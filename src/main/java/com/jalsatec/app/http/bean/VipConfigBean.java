/*
 * Holds one VIP option: id, price as a string, paidian as a float, description, name and
 * vip_grade. Each value is returned unchanged by its getter.
 */
package com.jalsatec.app.http.bean;

public class VipConfigBean {
    private int id;
    private String price;
    private float paidian;
    private String desc;
    private String name;
    private int vip_grade;

    public int getID() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public float getPaiDian() {
        return paidian;
    }

    public String getDesc() {
        return desc;
    }

    public String getName() {
        return name;
    }

    public int getVipGrade() {
        return vip_grade;
    }
}
