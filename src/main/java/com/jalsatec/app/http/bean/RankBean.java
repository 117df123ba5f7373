/*
 * One row of a ranking: user name, two avatar fields, VIP flag, paidian total, auction count and
 * total, recommend count and rewards. The numeric counters start at 0.
 */
package com.jalsatec.app.http.bean;

public class RankBean {
    private int user_id = 0;
    private String user_nickname;
    private String user_avatar;
    private String avatar;
    private int is_vip = 0;
    private String total_paidian;
    private int auction_count = 0;
    private String auction_price_total;
    private int recommend_count = 0;
    private String rewards;

    public String getUserName() {
        return user_nickname;
    }

    public String getAvatar() {
        // Returns user_avatar; the separate avatar field is read through getAvatarTop10.
        return user_avatar;
    }

    public String getPaiDian() {
        return total_paidian;
    }

    public int getAuction() {
        return auction_count;
    }

    public String getTotalAuction() {
        return auction_price_total;
    }

    public int getIsVip() {
        return is_vip;
    }

    public int getRecommentCount() {
        return recommend_count;
    }

    public String getRewards() {
        return rewards;
    }

    public String getAvatarTop10() {
        return avatar;
    }
}
