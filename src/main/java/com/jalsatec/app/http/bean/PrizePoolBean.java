/*
 * Holds the total pool and left_pool_num, both as strings read through getters.
 */
package com.jalsatec.app.http.bean;

public class PrizePoolBean {
    private String total_pool;
    private String left_pool_num;

    public String getPoolNum() {
        return left_pool_num;
    }

    public String getTotalPool() {
        return total_pool;
    }
}
