/*
 * One paidian history row: a description, a paidian amount string, and created_at, which getTime
 * widens to long and multiplies by 1000.
 */
package com.jalsatec.app.http.bean;

public class PaiDianHistoryBean {
    private String desc;
    private String paidian;
    private int created_at;

    public String getDesc() {
        return desc;
    }

    public String getpaiDian() {
        return paidian;
    }

    public Long getTime() {
        return Long.valueOf(created_at) * 1000;
    }
}
