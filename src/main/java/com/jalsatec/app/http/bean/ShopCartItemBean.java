/*
 * Holds one cart line: shop, cart and kit ids, count, spec, name, images, several Double prices
 * and a use_coupon flag. Unlike most beans here it has setters for most fields, so callers can
 * build or adjust an item in place. Every field except use_coupon is protected and open to
 * subclasses.
 */
package com.jalsatec.app.http.bean;

public class ShopCartItemBean {
    protected int shop_id;
    protected int cart_id;
    protected int kits_id;
    protected int count;
    /**
     * use_coupon starts false and is private, so subclasses change it only through setUseCoupon.
     */
    private boolean use_coupon = false;
    protected String cover_img;
    protected String color_size;
    protected String shop_name;
    /**
     * The price fields are boxed Double with no initializer, so their getters return null until
     * set, and unboxing a null one throws NullPointerException.
     */
    protected Double price;
    protected Double vip_price;
    protected Double diamvip_price;
    protected Double coupon_price;
    protected Double ori_price;
    protected Double discount;
    protected Double full_price;
    protected String kit_img;

    public void setCartID(int id) {
        cart_id = id;
    }

    public int getCartID() {
        return cart_id;
    }

    public String getCoverImg() {
        return cover_img;
    }

    public int getShopID() { return shop_id; }

    public int getKitsID() {
        return kits_id;
    }

    public int getCount() {
        return count;
    }

    public String getShopName() {
        return shop_name;
    }

    /**
     * getRegular and setRegular read and write color_size.
     */
    public String getRegular() {
        return color_size;
    }

    public Double getPrice() {
        return price;
    }

    public Double getVipPrice() {
        return vip_price;
    }

    public Double getDiamVipPrice() { return diamvip_price; }

    public Double getCouponPrice() {
        return coupon_price;
    }

    public void setOriPrice(Double price) {
        ori_price = price;
    }

    public Double getOriPrice() {
        return ori_price;
    }

    public void setDiscount(double vipDiscount) {
        // Takes a primitive double and autoboxes it, so this setter can never set discount back to
        // null.
        discount = vipDiscount;
    }

    public Double getDiscount() {
        return discount;
    }

    public void setFullPrice(Double price) {
        full_price = price;
    }

    public Double getFullPrice() {
        return full_price;
    }

    public void setCoverImg(String img) {
        cover_img = img;
    }

    public void setPrice(Double p) {
        price = p;
    }

    public void setVipPrice(Double price) {
        vip_price = price;
    }

    public void setDiamVipPrice(Double price) {
        diamvip_price = price;
    }

    public void setCouponPrice(Double price) {
        coupon_price = price;
    }

    public void setShopID(int id) {
        shop_id = id;
    }

    public void setKitsID(int id) {
        kits_id = id;
    }

    public void setRegular(String r) {
        color_size = r;
    }

    public void setShopName(String name) {
        shop_name = name;
    }

    public void setCount(int c) {
        count = c;
    }

    public boolean getUseCoupon() {
        return use_coupon;
    }

    public void setUseCoupon(boolean c) {
        use_coupon = c;
    }
}
