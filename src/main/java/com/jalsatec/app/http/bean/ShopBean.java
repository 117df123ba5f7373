/*
 * Holds one product or auction item: its name, type, classify, merchant, media, several price
 * strings, bid-increase settings, times, counters and cover size. Most fields start at 0 or "", so
 * their getters return those values when never assigned, and total_bargain_money starts at "0".
 * MallShopDetailsBean extends this class and OrderBean nests one; setIsCollect is the only setter.
 */
package com.jalsatec.app.http.bean;

public class ShopBean {
    private int id = 0;
    private String name = "";
    private int classify_id = 0;
    private int type = 0;
    private int merchant_id = 0;
    private String cover_img = "";
    private String cover_video = "";
    private String base_price = "";
    private String price = "";
    private String vip_price = "";
    private String refer_price = "";
    private String highest_price = "";
    private int increase_way = 0;
    private int increase_count = 0;
    private int start_time = 0;
    private int end_time = 0;
    private int auction_count = 0;
    private ShopClassifyBean classify;
    /**
     * is_collect, views_count and states have no initializer, but as ints they default to 0.
     */
    private int is_collect;
    private int views_count;
    private int total_sales_num = 0;
    private int total_num = 0;
    private String info;
    private int states;
    private String total_bargain_money = "0";
    private int cover_img_width = 0;
    private int cover_img_height = 0;
    private String home_cover_img;
    /**
     * coupon_price and diamvip_price are Double with no initializer, so their getters can return
     * null, and callers must check before unboxing.
     */
    private Double coupon_price;
    private Double diamvip_price;

    public int getStates() {
        return states;
    }

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getClassifyID() {
        return classify_id;
    }

    public int getType() {
        return type;
    }

    public String getBasePrice() {
        return base_price;
    }

    public String getPrice() {
        return price;
    }

    public String getReferPrice() {
        return refer_price;
    }

    public Long getStartTime() {
        // Widening to long before the multiply keeps large values exact, so 2000000000 becomes
        // 2000000000000; getEndTime follows the same rule.
        return Long.valueOf(start_time) * 1000;
    }

    public Long getEndTime() {
        return Long.valueOf(end_time) * 1000;
    }

    public int getAuctionCount() {
        return auction_count;
    }

    public ShopClassifyBean getClassify() {
        return classify;
    }

    public String getCoverImage() {
        return cover_img;
    }

    public int getIsCollect() {
        return is_collect;
    }

    public void setIsCollect(int collect) {
        is_collect = collect;
    }

    public int getViewsCount() {
        return views_count;
    }

    public String getVipPrice() {
        return vip_price;
    }

    public int getNum() {
        // getNum returns total_num, while getSalesNum returns total_sales_num.
        return total_num;
    }

    public int getSalesNum() {
        return total_sales_num;
    }

    public String getInfo() {
        return info;
    }

    public String getCoverVideo() {
        return cover_video;
    }

    public int isCollect() {
        // Returns the same is_collect value as getIsCollect, as an int.
        return is_collect;
    }

    public String getHifhestPrice() {
        return highest_price;
    }

    public int getIncreseUnit() {
        // Returns increase_count; increase_way is read separately through getIncreaseWay.
        return increase_count;
    }

    public String getNowEnsure() {
        // Returns total_bargain_money, which stays "0" unless assigned.
        return total_bargain_money;
    }

    public int getIncreaseWay() {
        return increase_way;
    }

    public int getCoverWidth() {
        return cover_img_width;
    }

    public int getCoverHeight() {
        return cover_img_height;
    }

    public String getHomeCover() {
        return home_cover_img;
    }

    public Double getCouponPrice() {
        return coupon_price;
    }

    public Double getDiamVipPrice() {
        return diamvip_price;
    }
}
