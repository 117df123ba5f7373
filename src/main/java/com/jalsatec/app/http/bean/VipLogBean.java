/*
 * Records one VIP purchase: its name, the target user's id and name, and the pay time.
 */
package com.jalsatec.app.http.bean;

public class VipLogBean {
    private String vip_name;
    private int target_user;
    private String target_username;
    private int pay_time;


    public String getVipName() {
        return vip_name;
    }

    public String getTargetUserName() {
        return target_username;
    }

    public int getTargetUser() {
        return target_user;
    }

    /**
     * Scales pay_time by 1000 in long arithmetic, e.g. 1700000000 becomes 1700000000000, which an
     * int product could not hold.
     */
    public Long getTime() {
        return Long.valueOf(pay_time) * 1000;
    }
}
