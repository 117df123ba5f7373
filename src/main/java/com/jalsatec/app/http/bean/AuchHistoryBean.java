/*
 * One bid history entry: latest price, bargain amount, newest and winning flags as ints, and a
 * creation time in seconds. Name, avatar, VIP flag and grade are read from the nested user, so
 * those getters need user to be present.
 */
package com.jalsatec.app.http.bean;

public class AuchHistoryBean {
    private int    user_id = 0;
    private String price;        //最新出价
    private String bargain_money;    //讲价金额
    private int    is_new = 0;           //是否表示最新一条
    private int    is_win = 0;           //是否获奖
    private int    created_at = 0;
    private String add_price_bund;
    private UserBean user;

    public String getPrice() {
        return price;
    }

    /**
     * Returns the bargain_money amount.
     */
    public String getAuchPrice() {
        return bargain_money;
    }

    public int isNew() {
        return is_new;
    }

    public int isWin() {
        return is_win;
    }

    /**
     * Seconds widened to long and multiplied by 1000 to give milliseconds.
     */
    public Long getTime() {
        return Long.valueOf(created_at) * 1000;
    }

    public String getUserName() {
        return user.getNickName();
    }

    public String getAvatar() {
        return user.getAvatar();
    }

    public int getIsVip() {
        return user.isVip();
    }

    public String getBound() {
        return add_price_bund;
    }

    public int getVipGrade() {
        return user.getVipGrade();
    }

    public int getUserID() {
        return user_id;
    }
}
