/*
 * Carries the prize and paidian strings of one lottery draw, read through getters.
 */
package com.jalsatec.app.http.bean;

public class LotteryResultBean {
    private String paidian;
    private String prize;

    public String getPrize() {
        return prize;
    }

    public String getPaiDian() {
        return paidian;
    }
}
