/*
 * One energy change record with an amount, a description and a creation time converted from
 * seconds to milliseconds.
 */
package com.jalsatec.app.http.bean;

public class EnergyLogBean {
    private int       id;
    private String    energy;  //额度
    private String    desc;    //额度变动描述
    private int       created_at;

    public String getEnergy() {
        return energy;
    }

    public String getDesc() {
        return desc;
    }

    public Long getTime() {
        return Long.valueOf(created_at) * 1000;
    }
}
