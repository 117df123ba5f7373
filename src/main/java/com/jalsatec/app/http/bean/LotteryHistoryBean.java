/*
 * Holds one lottery history entry and exposes its prize, its paidian_num, a created_at value
 * scaled by 1000, and the nested UserBean's nickname and mobile.
 */
package com.jalsatec.app.http.bean;

public class LotteryHistoryBean {
    private String prize_name;
    private String paidian_num;
    private int created_at;
    private int id;
    private UserBean user_info;

    public String getPrizeName() {
        return prize_name;
    }

    public String getPaiDian() {
        return paidian_num;
    }

    public Long getTime() {
        return Long.valueOf(created_at) * 1000;
    }

    public String getUsername() {
        // With no user_info, both user getters return "" rather than calling into a null UserBean.
        if(user_info == null) {
            return "";
        }

        return user_info.getNickName();
    }

    public String getMobile() {
        if(user_info == null) {
            return "";
        }

        return user_info.getMobile();
    }
}
