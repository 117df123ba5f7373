/*
 * Holds a prize's name, its paidian value and record_count, which getNumber returns as a String.
 */
package com.jalsatec.app.http.bean;

public class PrizeBean {
    private int id;
    private String paidian;
    private String name;
    private String record_count;

    public String getName() {
        return name;
    }

    public String getPaiDian() {
        return paidian;
    }

    public String getNumber() {
        return record_count;
    }
}
