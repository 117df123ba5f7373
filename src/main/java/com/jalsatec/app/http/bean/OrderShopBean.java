/*
 * One line item inside an OrderMerchantBean: product name, spec, count, cover, prices, and the pay
 * amounts split into coupon_pay_num, paidian_pay_num and third_pay_num, plus an aftersale state
 * and nested AftersaleBean. Prices appear both as strings and as the coupon_price and role_price
 * doubles.
 */
package com.jalsatec.app.http.bean;

public class OrderShopBean {
    private String price;
    private String shop_name;
    private String color_size;
    private int aftersale_states;
    private int count;
    private String coupon_pay_num;
    private double coupon_price;
    private String cover_img;
    private int id;
    private int is_comment;
    private String paidian_pay_num;
    private int payed_order_id;
    private String third_pay_num;
    private int shop_id;
    private double role_price;
    private AftersaleBean aftersale;

    public String getPrice() {
        return price;
    }

    public String getShopName() {
        return shop_name;
    }

    public String getColorSize() {
        return color_size;
    }

    public int getCount() {
        return count;
    }

    public String getCouponPayNum() {
        return coupon_pay_num;
    }

    public String getPaiDianPayNum() {
        return paidian_pay_num;
    }

    public String getThirdPayNum() {
        return third_pay_num;
    }

    public int getID() {
        return id;
    }

    public String getCoverImage() {
        return cover_img;
    }

    public int getShopID() {
        return shop_id;
    }

    public int getAftersaleStates() {
        return aftersale_states;
    }

    public int getPayedID() {
        return payed_order_id;
    }

    public AftersaleBean getAftersale() {
        return aftersale;
    }

    public void setPrice(String p) {
        // setPrice is the only setter, so price is the one field callers can replace after the
        // bean is filled.
        price = p;
    }

    public int getIsComment() {
        return is_comment;
    }

    public double getRolePrice() {
        // role_price and coupon_price are primitive doubles, so they read 0.0 when never assigned
        // rather than null.
        return role_price;
    }

    public double getCouponPrice() {
        return coupon_price;
    }
}
