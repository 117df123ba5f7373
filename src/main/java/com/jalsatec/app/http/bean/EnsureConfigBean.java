/*
 * Deposit settings kept as strings: a bargaining rate, an auction rate, separate vip and dvip
 * auction rates, and the points refunded when a coupon is exchanged for goods. getRate returns the
 * bargaining rate.
 */
package com.jalsatec.app.http.bean;

public class EnsureConfigBean {
    private String    bargain_rate;                 //讲价保证金比例
    private String    auction_rate;                 //拍卖保证金比例
    private String    vip_auction_rate;
    private String    dvip_auction_rate;
    private String    exchange_coupon_refund_pd;    //使用优惠券换商品可以退的拍点

    public String getRate() {
        return bargain_rate;
    }

    public String getAuchRate() {
        return auction_rate;
    }

    public String getVipAuchRate() {
        return vip_auction_rate;
    }

    public String getDVipAuchRate() {
        return dvip_auction_rate;
    }

    public String getExchangeRefund() {
        return exchange_coupon_refund_pd;
    }
}
