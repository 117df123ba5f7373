/*
 * Holds one auction history record: its name, prices kept as strings, start and end times,
 * counters and integer flags. setIsCollect is the only setter, so is_collect is the one field
 * callers can change after the object is filled.
 */
package com.jalsatec.app.http.bean;

public class MyAuchHistoryBean {
    private int id;
    private String name;
    private String price;
    private String cover_img;
    private String shop_price;
    private String refer_price;
    private int start_time;
    private int end_time;
    private int user_id;
    private int shop_id;
    private int is_collect;
    private int auction_count;
    private int views_count;
    private int is_new;
    private int is_win;
    private int states;
    private String bargain_money;
    private String leading_price;
    private String add_price;

    public int getShopID() {
        return shop_id;
    }

    public String getPrice() {
        return price;
    }

    /**
     * isNew and isWin return the raw int flag, not a boolean, so callers compare the value
     * themselves.
     */
    public int isNew() { return is_new; }

    public int isWin() {
        return is_win;
    }

    public String getName() {
        return name;
    }

    public String getCoverImage() {
        return cover_img;
    }

    public String getShopPrice() {
        return shop_price;
    }

    public String getReferPrice() {
        return refer_price;
    }

    public Long getStartTime() {
        // Long.valueOf widens the int before the multiply, so 2000000000 becomes 2000000000000
        // instead of overflowing int; getEndTime works the same way.
        return Long.valueOf(start_time) * 1000;
    }

    public Long getEndTime() {
        return Long.valueOf(end_time) * 1000;
    }

    public int getAuctionCount() {
        return auction_count;
    }

    public int getIsCollect() {
        return is_collect;
    }

    public void setIsCollect(int isCollect) {
        is_collect = isCollect;
    }

    public int getViewsCount() {
        return views_count;
    }

    public int getStates() {
        return states;
    }
}
