/*
 * Holds a user's profile, balances and referral counts, each read back through a getter. Several
 * getters return a fallback instead of the raw field: the type_paidian lookups fall back to "0"
 * when the map is missing or empty, the recommend counts fall back to "0" when null, and getTime
 * scales created_at to milliseconds. Fields with initializers start at 0 or an empty string.
 * Fields without one start at 0 for int and null for objects.
 */
package com.jalsatec.app.http.bean;

import java.util.Map;

public class UserBean {
    private int id = 0;
    private String user_name = "";
    private String user_nickname = "";
    private String mobile = "";
    private int sex = 0;
    private String avatar = "";
    private String remember_token = "";
    /**
     * Keyed by strings such as "type-2"; each reward getter below reads one fixed key from it.
     */
    private Map<String, String> type_paidian;
    private String paidian;
    private String freeze_paidian;
    private int energy = 0;
    private int freeze_energy = 0;
    private int is_vip = 0;
    private int has_pay_password;
    private String total_bargain_money;
    private int lottery_count;
    private int vip_grade;
    /**
     * Boxed Double, so getCoupon returns null while unset.
     */
    private Double coupon;
    private int team_number;
    private String recommend_count;
    private String recommend_diamond_vip_count;
    private String recommend_vip_count;
    private String grandson_count;
    private String total_rewards;

    private int created_at;

    public Double getCoupon() {
        return coupon;
    }

    public String getRewards() {
        return total_rewards;
    }

    public int getID() {
        return id;
    }

    public String getUserName() {
        return user_name;
    }

    public String getNickName() {
        return user_nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getSex() {
        return sex;
    }

    public String getRememberToken() {
        return remember_token;
    }

    public String getPaiDian() {
        return paidian;
    }

    public String getFreezePaiDian() {
        return freeze_paidian;
    }

    public int getEnergy() {
        return energy;
    }

    public String getMobile() {
        return mobile;
    }

    public int isVip() {
        return is_vip;
    }

    public int hasSetPayPass() {
        return has_pay_password;
    }

    public String getEnsure() {
        return total_bargain_money;
    }

    public int getLotteryCount() {
        return lottery_count;
    }

    public int getFreezeEnergy() {
        return freeze_energy;
    }

    public int getVipGrade() {
        return vip_grade;
    }

    /**
     * Returns "0" only when the map is null or empty. If the map has entries but lacks "type-2",
     * Map.get yields null, so callers must handle null as well as "0". The six getters that follow
     * use the same rule with their own keys.
     */
    public String getJiaJiaJiangLi() {
        if (type_paidian != null && type_paidian.size() != 0) {
            return type_paidian.get("type-2");
        }
        return "0";
    }

    public String getZhiTuiJiangLi() {
        if (type_paidian != null && type_paidian.size() != 0) {
            return type_paidian.get("type-3");
        }
        return "0";
    }

    public String getZhiTuiFanLi() {
        if (type_paidian != null && type_paidian.size() != 0) {
            return type_paidian.get("type-5");
        }
        return "0";
    }

    public String getZhongJiangJiangLi() {
        if (type_paidian != null && type_paidian.size() != 0) {
            return type_paidian.get("type-4");
        }
        return "0";
    }

    public String getJiaQuanFenHong() {
        if (type_paidian != null && type_paidian.size() != 0) {
            return type_paidian.get("type-7");
        }
        return "0";
    }

    public String getTop10JiangLi() {
        if (type_paidian != null && type_paidian.size() != 0) {
            return type_paidian.get("type-6");
        }
        return "0";
    }

    public String getMallFanLi() {
        if (type_paidian != null && type_paidian.size() != 0) {
            return type_paidian.get("type-19");
        }
        return "0";
    }

    /**
     * Null maps to "0", so callers get a numeric-looking string. The three getters after this one
     * apply the same rule.
     */
    public String getZhiTuiRenShu() {
        return recommend_count == null ? "0" : recommend_count;
    }

    public String getZhiTuiVip() {
        return recommend_vip_count == null ? "0" : recommend_vip_count;
    }

    public String getZhiTuiZuanShi() {
        return recommend_diamond_vip_count == null ? "0" : recommend_diamond_vip_count;
    }

    public String getErDai() {
        return grandson_count == null ? "0" : grandson_count;
    }

    public int getTeamNumber() {
        return team_number;
    }

    /**
     * Widens to long before multiplying so large second counts don't overflow int. For example,
     * 1700000000 becomes 1700000000000; in int arithmetic the product would wrap.
     */
    public Long getTime() {
        return Long.valueOf(created_at) * 1000;
    }


}
