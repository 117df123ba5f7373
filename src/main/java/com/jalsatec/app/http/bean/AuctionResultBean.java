/*
 * Auction outcome for the user with its prepay order: id and number, price, bargain amount and
 * bund, auction count, win flag, pay state, cancel time, cover image and shop name.
 */
package com.jalsatec.app.http.bean;

public class AuctionResultBean {
    private int      prepay_id;
    private String   prepay_order_number;
    /**
     * The amounts are boxed Doubles, so a key missing from the JSON leaves null, and unboxing that
     * null would throw.
     */
    private Double   price;
    private Double   bargain_money;
    private Double   bund;
    private int      auction_count;
    private int      is_win;  //拍卖结果
    private int      pay_states;
    private int      cancel_time;
    private String   cover_img;
    private String   shop_name;

    public Double getPrice() {
        return price;
    }

    public Double getBargainMoney() {
        return bargain_money;
    }

    public int getIsWin() {
        return is_win;
    }

    public int getPayStates() {
        return pay_states;
    }

    public int getPrepayID() {
        return prepay_id;
    }

    public String getOrderNumber() {
        return prepay_order_number;
    }

    public Double getBund() {
        return bund;
    }

    public int getAuctionCount() {
        return auction_count;
    }

    public String getShopName() {
        return shop_name;
    }

    public String getCoverImg() {
        return cover_img;
    }

    /**
     * Cancel time is converted from seconds to milliseconds after widening to long.
     */
    public Long getCancelTime() {
        return Long.valueOf(cancel_time) * 1000;
    }
}
