/*
 * One energy recharge option: an id, a price and the energy amount, with both amounts kept as
 * strings.
 */
package com.jalsatec.app.http.bean;

public class EnergyConfigBean {
    private int      id;             //充值ID
    private String   price;         //充值金额
    private String   energy;        //充值额度

    public int getID() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public String getEnergy() {
        return energy;
    }
}
