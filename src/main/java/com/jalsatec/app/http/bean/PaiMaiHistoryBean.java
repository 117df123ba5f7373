/*
 * Auction history item whose start and end times arrive as strings; id, cover_img and name start
 * as 0 or "".
 */
package com.jalsatec.app.http.bean;

public class PaiMaiHistoryBean {
    private int id = 0;
    private String cover_img = "";
    private String name = "";
    private String price;
    private String refer_price;
    private String start_time;
    private String end_time;
    private int auction_count;

    public String getCoverImage() {
        return cover_img;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getReferPrice() {
        return refer_price;
    }

    public Long getStartTime() {
        // Long.valueOf parses the string, so start_time must hold a decimal integer, and null or
        // other text throws NumberFormatException; for example "1500" gives 1500000. getEndTime
        // works the same way.
        return Long.valueOf(start_time) * 1000;
    }

    public Long getEndTime() {
        return Long.valueOf(end_time) * 1000;
    }

    public int getAuchCount() {
        return auction_count;
    }
}
