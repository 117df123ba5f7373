package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.api.Store.Account;

/**
 * Orders and their payment: down_order (each kind of order is made by the area that sells it,
 * through {@link #creator}), WeChat pay (the WeChat app is absent here, so the order stays unpaid
 * and the server only hands out the pay request), PD pay with the pay password, the order check
 * and an order's details; the order list, the address change, cancel, receipt, delete, the
 * exchange of an auction order for vouchers, comments, after-sale and parcel tracking. Each
 * request moves only the states it names; what a seller or courier does (shipping, the after-sale
 * review, a parcel's route in "deliveries") is seeded.
 * <p>
 * An order is a row of the state list "orders": id, user_id, order_number (the prepay number),
 * order_price, pay_states (1 unpaid, 8 paid), logistics_status (0 none, 1 to send, 2 sent,
 * 3 received), address_id, created_at, cancel_time (when an unpaid order lapses), pay_time,
 * target_user_id (an order paid for another user) and "merchants": the per-merchant parts
 * (id, merchant_id, order_number, shop_type 1 flash sale / 2 auction / 3 mall, order_price,
 * bargain_money, logistics_status, delivery_*, "shops": the items with shop_id, shop_name,
 * cover_img, price (the line's total paid), role_price (the unit price), count, color_size,
 * coupon_price, coupon_pay_num, kits_id, is_comment, aftersale_states and, once
 * applied for, "aftersale" as AftersaleBean reads it). A cancelled or exchanged order is closed:
 * pay_states 0 and "closed" says why; an exchange order has exchange_of, the auction order's id.
 */
final class OrderApi {

    /** Seconds an unpaid order stays payable. */
    static final long PAY_WINDOW = 30 * 60;
    /** paidian_logs type of a PD payment. */
    static final int PD_PAY = 1;

    /** Makes the order row (not yet added) that down_order's shop_type asks for. */
    interface Creator {
        JsonObject create(Req req, Account buyer);
    }

    /** What a paid order of a kind gives (a top-up's PD, a VIP grade...). */
    interface Paid {
        void paid(Store s, JsonObject order);
    }

    private static final Map<Integer, Creator> CREATORS = new HashMap<>();
    private static final Map<Integer, Paid> ON_PAID = new HashMap<>();

    private OrderApi() {
    }

    /** down_order with this shop_type is answered by the creator. */
    static void creator(int shopType, Creator c) {
        CREATORS.put(shopType, c);
    }

    /** Runs when an order of this down_order shop_type is paid. */
    static void onPaid(int shopType, Paid p) {
        ON_PAID.put(shopType, p);
    }

    static void register(ApiStandIn api) {
        api.post("api/app/order/down_order", OrderApi::downOrder);
        api.post("api/app/order/wxpay", OrderApi::wxPay);
        api.post("api/app/order/paidianpay", OrderApi::paidianPay);
        api.post("api/app/order/checkorder", req -> Json.obj("pay_states",
                Json.num(byNumber(req, req.text("order_number")), "pay_states")));
        api.post("api/app/order/orderdetails", req -> orderNew(req.store, byId(req, req.intParam("order_id", 0))));
        api.post("api/app/order", OrderApi::orderList);
        api.post("api/app/order/payeddetails", req -> {
            JsonObject[] found = part(req, req.intParam("order_id", 0));
            return merchantBean(req.store, found[0], found[1]);
        });
        api.post("api/app/order/update_address", OrderApi::updateAddress);
        api.post("api/app/order/cancelorder", OrderApi::cancel);
        api.post("api/app/order/confirm_receipt", OrderApi::confirmReceipt);
        api.post("api/app/order/deleteorder", OrderApi::delete);
        api.post("api/app/order/exchange_coupon", OrderApi::exchangeCoupon);
        onPaid(EXCHANGE, OrderApi::exchanged);
        api.post("api/app/shop/comment", OrderApi::comment);
        api.post("api/app/mall_shop/aftersale/apply", OrderApi::applyAftersale);
        api.post("api/app/mall_shop/aftersale/logistics", OrderApi::aftersaleLogistics);
        api.get("api/app/order/logistics_bydelivery", OrderApi::track);
    }

    private static Object downOrder(Req req) {
        Account buyer = req.user();
        Creator c = CREATORS.get(req.intParam("shop_type", 0));
        if (c == null) {
            throw ApiError.bad("商品类型不正确");
        }
        return orderBean(req.store, place(req.store, c.create(req, buyer)));
    }

    /**
     * The pay request the app hands to the WeChat SDK, computed from the order. Nothing pays it
     * here (the WeChat app is absent), so the order stays unpaid.
     */
    private static Object wxPay(Req req) {
        JsonObject order = unpaid(req, req.text("order_number"));
        setAddress(req, order);
        String prepay = "wx" + Json.str(order, "order_number");
        String nonce = sha1(prepay + Store.now()).substring(0, 32);
        String timestamp = String.valueOf(Store.now());
        String partner = "standin";
        return Json.obj("appid", "wxstandin", "partnerid", partner, "prepayid", prepay, "package", "Sign=WXPay",
                "noncestr", nonce, "timestamp", timestamp,
                "sign", sha1(prepay + nonce + timestamp + partner).toUpperCase());
    }

    /**
     * Pays with the user's PD (then the frozen PD, as the app counts both) after checking the pay
     * password; the order becomes paid (goods wait to be sent) and its kind's {@link Paid} runs.
     */
    private static Object paidianPay(Req req) {
        Account a = req.user();
        JsonObject order = unpaid(req, req.text("order_number"));
        if (a.payPassword.isEmpty()) {
            throw ApiError.bad("请先设置支付密码");
        }
        if (!a.payPassword.equals(req.text("pay_password"))) {
            throw ApiError.bad("支付密码错误");
        }
        setAddress(req, order);
        BigDecimal price = Json.dec(order, "order_price");
        BigDecimal fromFrozen = price.subtract(a.paidian).max(BigDecimal.ZERO);
        if (fromFrozen.compareTo(a.freezePaidian) > 0) {
            throw ApiError.bad("拍点不足");
        }
        a.freezePaidian = a.freezePaidian.subtract(fromFrozen);
        a.paidian = a.paidian.add(fromFrozen);
        req.store.paidian(a, price.negate(), PD_PAY, "支付订单" + Json.str(order, "order_number"));
        markPaid(req.store, order);
        return null;
    }

    /** The order is paid now: goods wait to be sent, and the kind's Paid runs. */
    static void markPaid(Store s, JsonObject order) {
        order.addProperty("pay_states", 8);
        order.addProperty("pay_time", Store.now());
        for (JsonObject m : merchants(order)) {
            m.addProperty("pay_states", 8);
            if (!shops(m).isEmpty()) {
                m.addProperty("logistics_status", 1);
                order.addProperty("logistics_status", 1);
            }
        }
        Paid p = ON_PAID.get(Json.num(order, "down_type"));
        if (p != null) {
            p.paid(s, order);
        }
    }

    /** An address_id sent with a payment becomes the order's (it must be the user's). */
    private static void setAddress(Req req, JsonObject order) {
        int id = req.intParam("address_id", 0);
        if (id != 0) {
            if (address(req.store, Json.num(order, "user_id"), id) == null) {
                throw ApiError.bad("收货地址不存在");
            }
            order.addProperty("address_id", id);
        }
    }

    // ------------------------------------------------------------------ the order list and its actions

    /**
     * One page of the user's orders, newest first, as OrderListFragment asks for them: type 0 all,
     * else orders with a part of that shop_type (1 flash sale, 2 auction, 3 mall); pay_states and
     * logistics_status 0 take any. Orders without parts (top-ups, VIP, exchanges) and closed ones
     * (cancelled, exchanged) are not listed.
     */
    private static Object orderList(Req req) {
        int type = req.intParam("type", 0);
        int pay = req.intParam("pay_states", 0);
        int logistics = req.intParam("logistics_status", 0);
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject o : req.store.ofUser("orders", req.user().id)) {
            boolean ofType = type == 0;
            for (JsonObject m : merchants(o)) {
                ofType |= Json.num(m, "shop_type") == type;
            }
            int states = Json.num(o, "pay_states");
            if (ofType && !merchants(o).isEmpty() && (states == 1 || states == 8) && (pay == 0 || states == pay)
                    && (logistics == 0 || Json.num(o, "logistics_status") == logistics)) {
                orders.add(o);
            }
        }
        orders.sort((a, b) -> Json.time(a, "created_at") != Json.time(b, "created_at")
                ? Long.compare(Json.time(b, "created_at"), Json.time(a, "created_at")) : Json.num(b, "id") - Json.num(a, "id"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : orders) {
            rows.add(orderNew(req.store, o));
        }
        return Json.page(rows, req.intParam("page", 1));
    }

    /** The pay screen's address choice: the user's address becomes the order's until it is sent. */
    private static Object updateAddress(Req req) {
        JsonObject order = byId(req, req.intParam("order_id", 0));
        if (Json.num(order, "logistics_status") >= 2) {
            throw ApiError.bad("订单已发货,不能修改收货地址");
        }
        setAddress(req, order);
        return null;
    }

    /**
     * An unpaid order that is not an auction's is closed; it leaves the lists, and its items give
     * back the stock and the vouchers (coupon_pay_num) that placing it took.
     */
    private static Object cancel(Req req) {
        JsonObject order = byId(req, req.intParam("order_id", 0));
        if (Json.num(order, "pay_states") != 1) {
            throw ApiError.bad("订单不是待付款状态");
        }
        for (JsonObject m : merchants(order)) {
            if (Json.num(m, "shop_type") == 2) {
                throw ApiError.bad("拍卖订单不能取消");
            }
        }
        close(order, "cancelled");
        BigDecimal coupons = BigDecimal.ZERO;
        for (JsonObject m : merchants(order)) {
            for (JsonObject item : shops(m)) {
                if (Json.num(m, "shop_type") == 1) {
                    ShopApi.restock(req.store, item);
                } else {
                    MallApi.restock(req.store, item);
                }
                coupons = coupons.add(Json.dec(item, "coupon_pay_num"));
            }
        }
        if (coupons.signum() > 0) {
            WalletApi.coupon(req.store, req.user(), coupons, "取消订单" + Json.str(order, "order_number"));
        }
        return null;
    }

    /** A closed order is neither unpaid nor paid (pay_states 0) and is no longer listed. */
    private static void close(JsonObject order, String why) {
        order.addProperty("pay_states", 0);
        order.addProperty("closed", why);
    }

    /** The merchant order (part) of this id sent to the user is received. */
    private static Object confirmReceipt(Req req) {
        JsonObject[] found = part(req, req.intParam("order_id", 0));
        if (Json.num(found[1], "logistics_status") != 2) {
            throw ApiError.bad("订单不是待收货状态");
        }
        found[1].addProperty("logistics_status", 3);
        syncLogistics(found[0]);
        return null;
    }

    /** A received merchant order (part) is taken out of its order; an order left without parts goes. */
    private static Object delete(Req req) {
        JsonObject[] found = part(req, req.intParam("order_id", 0));
        if (Json.num(found[1], "logistics_status") != 3) {
            throw ApiError.bad("订单未完成,不能删除");
        }
        found[0].getAsJsonArray("merchants").remove(found[1]);
        if (merchants(found[0]).isEmpty()) {
            req.store.remove("orders", found[0]);
        }
        syncLogistics(found[0]);
        return null;
    }

    /**
     * The order's logistics_status follows its parts with goods: the least advanced of them (an
     * order is received once all its parts are).
     */
    private static void syncLogistics(JsonObject order) {
        int least = Integer.MAX_VALUE;
        for (JsonObject m : merchants(order)) {
            if (!shops(m).isEmpty()) {
                least = Math.min(least, Json.num(m, "logistics_status"));
            }
        }
        if (least != Integer.MAX_VALUE) {
            order.addProperty("logistics_status", least);
        }
    }

    // ------------------------------------------------------------------ exchanging an auction order for vouchers

    /** down_type of an exchange order (no down_order shop_type uses it). */
    static final int EXCHANGE = 10;
    /** paidian_logs type of the deposit refunded by an exchange. */
    static final int PD_EXCHANGE_REFUND = 9;

    /**
     * An unpaid auction order is exchanged for vouchers, for the buyer or for target_user (a
     * mobile): this makes the exchange order, with the auction order's price, that the app then
     * pays by WeChat or PD. An earlier unpaid exchange order of the same auction order is dropped.
     */
    private static Object exchangeCoupon(Req req) {
        Account buyer = req.user();
        JsonObject source = unpaid(req, Json.str(byId(req, req.intParam("order_id", 0)), "order_number"));
        if (bargain(source) == null) {
            throw ApiError.bad("只有拍卖订单可以换购代金券");
        }
        Account target = req.text("target_user").isEmpty() ? buyer : req.store.byMobile(req.text("target_user"));
        if (target == null) {
            throw ApiError.bad("用户不存在");
        }
        for (JsonObject o : req.store.ofUser("orders", buyer.id)) {
            if (Json.num(o, "exchange_of") == Json.num(source, "id") && Json.num(o, "pay_states") == 1) {
                req.store.remove("orders", o);
            }
        }
        JsonObject order = newOrder(req.store, buyer, EXCHANGE);
        order.addProperty("order_price", Json.str(source, "order_price"));
        order.addProperty("exchange_of", Json.num(source, "id"));
        order.addProperty("target_user_id", target.id);
        return orderBean(req.store, place(req.store, order));
    }

    /**
     * A paid exchange closes the auction order and gives the vouchers: for oneself the paid price
     * as vouchers and the deposit's refund share (exchange_coupon_refund_pd of ShopApi's rates) as
     * PD, for another user the price and the deposit, all as vouchers.
     */
    private static void exchanged(Store s, JsonObject order) {
        JsonObject source = s.find("orders", Json.num(order, "exchange_of"));
        Account buyer = s.byId(Json.num(order, "user_id"));
        Account target = s.byId(Json.num(order, "target_user_id"));
        BigDecimal price = Json.dec(source, "order_price");
        BigDecimal deposit = bargain(source);
        close(source, "exchanged");
        if (target == buyer) {
            WalletApi.coupon(s, target, price, "换购代金券");
            BigDecimal rate = Json.dec(ShopApi.rates(s), "exchange_coupon_refund_pd");
            BigDecimal refund = deposit.multiply(rate).setScale(2, RoundingMode.DOWN);
            if (refund.signum() > 0) {
                s.paidian(buyer, refund, PD_EXCHANGE_REFUND, "换购代金券返还保证金");
            }
        } else {
            WalletApi.coupon(s, target, price.add(deposit), "换购代金券");
        }
    }

    /** The deposits of the order's auction parts, or null when it has none. */
    private static BigDecimal bargain(JsonObject order) {
        BigDecimal sum = null;
        for (JsonObject m : merchants(order)) {
            if (Json.num(m, "shop_type") == 2) {
                sum = (sum == null ? BigDecimal.ZERO : sum).add(Json.dec(m, "bargain_money"));
            }
        }
        return sum;
    }

    // ------------------------------------------------------------------ comments and after-sale

    /**
     * Rates an item where the order screens offer it (a mall item once received, a flash-sale or
     * auction item once sent): a row of "shop_comments" (shop_id, user_id, content, grade, images,
     * created_at), which shop/comment lists; the item is commented.
     */
    private static Object comment(Req req) {
        JsonObject[] found = part(req, req.intParam("order_id", 0));
        JsonObject item = null;
        for (JsonObject i : shops(found[1])) {
            item = Json.num(i, "shop_id") == req.intParam("shop_id", 0) ? i : item;
        }
        if (item == null || Json.num(found[1], "logistics_status") < (Json.num(found[1], "shop_type") == 3 ? 3 : 2)) {
            throw ApiError.bad("订单未完成,不能评价");
        }
        if (Json.num(item, "is_comment") != 0) {
            throw ApiError.bad("该商品已评价");
        }
        if (req.text("content").isEmpty()) {
            throw ApiError.bad("评论不能为空");
        }
        int star = req.intParam("grade", 5);
        if (star < 1 || star > 5) {
            throw ApiError.bad("评分不正确");
        }
        req.store.add("shop_comments", Json.obj("shop_id", Json.num(item, "shop_id"), "user_id", req.user().id,
                "content", req.text("content"), "grade", star, "images", images(req), "created_at", Store.now()));
        item.addProperty("is_comment", 1);
        return null;
    }

    /** The comma separated "images" param as a list of URLs. */
    private static JsonArray images(Req req) {
        JsonArray list = new JsonArray();
        for (String url : req.text("images").split(",")) {
            if (!url.trim().isEmpty()) {
                list.add(url.trim());
            }
        }
        return list;
    }

    /**
     * After-sale of an item of a merchant order that was sent: type 1 return, 2 exchange, with a
     * reason and photos. The item waits for review (aftersale_states 1); the merchant's review
     * (2 approved, 101 refused) is a seller's work, seeded here.
     */
    private static Object applyAftersale(Req req) {
        JsonObject[] found = part(req, req.intParam("order_id", 0));
        JsonObject item = item(found[1], req.intParam("order_shop_id", 0));
        if (Json.num(found[1], "logistics_status") < 2) {
            throw ApiError.bad("订单未发货,不能申请售后");
        }
        if (Json.num(item, "aftersale_states") != 0) {
            throw ApiError.bad("该商品已申请售后");
        }
        int type = req.intParam("type", 0);
        if (type != 1 && type != 2) {
            throw ApiError.bad("售后类型不正确");
        }
        if (req.text("content").isEmpty()) {
            throw ApiError.bad("请选择售后原因");
        }
        item.add("aftersale", Json.obj("type", type, "content", req.text("content"), "images", images(req),
                "delivery_id", 0, "delivery_name", "", "delivery_number", "", "logistics_status", 0,
                "order_shop_id", Json.num(item, "id"), "time", Store.now()));
        item.addProperty("aftersale_states", 1);
        return null;
    }

    /** The return parcel of an approved after-sale (state 2): the item is in after-sale (3). */
    private static Object aftersaleLogistics(Req req) {
        JsonObject[] found = part(req, req.intParam("order_id", 0));
        JsonObject item = item(found[1], req.intParam("order_shop_id", 0));
        if (Json.num(item, "aftersale_states") != 2) {
            throw ApiError.bad("售后未通过审核,不能填写物流");
        }
        if (req.text("delivery_name").isEmpty() || req.text("delivery_number").isEmpty()) {
            throw ApiError.bad("请填写物流信息");
        }
        JsonObject aftersale = item.getAsJsonObject("aftersale");
        aftersale.addProperty("delivery_name", req.text("delivery_name"));
        aftersale.addProperty("delivery_number", req.text("delivery_number"));
        aftersale.addProperty("logistics_status", 2);
        item.addProperty("aftersale_states", 3);
        return null;
    }

    /**
     * A parcel's route as DeliveryBean reads it, from the seeded "deliveries" (the couriers' work:
     * delivery_id, company, delivery_number, status, status_name, city, phone and the route's
     * steps, newest first); an unknown number answers success 0 with the reason.
     */
    private static Object track(Req req) {
        int courier = req.intParam("delivery_id", 0);
        String number = req.text("delivery_number");
        String company = "";
        for (JsonObject d : req.store.list("deliveries")) {
            if (Json.num(d, "delivery_id") != courier) {
                continue;
            }
            company = Json.str(d, "company");
            if (Json.str(d, "delivery_number").equals(number)) {
                List<JsonObject> route = new ArrayList<>();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                for (JsonElement step : d.getAsJsonArray("route")) {
                    long at = Json.time(step.getAsJsonObject(), "time");
                    route.add(Json.obj("time", format.format(new Date(at * 1000)),
                            "context", Json.str(step.getAsJsonObject(), "context")));
                }
                return Json.obj("success", 1, "reason", "", "status", Json.num(d, "status"),
                        "status_name", Json.str(d, "status_name"), "company", company, "city", Json.str(d, "city"),
                        "url", "", "nu", number, "phone", Json.str(d, "phone"), "data", Json.arr(route));
            }
        }
        return Json.obj("success", 0, "reason", number.isEmpty() ? "运单号为空" : "查无此运单号的物流信息",
                "company", company, "nu", number, "data", new JsonArray());
    }

    // ------------------------------------------------------------------ making orders

    /** A new unpaid order of the buyer; its kind is the down_order shop_type (0 for mall and auction orders). */
    static JsonObject newOrder(Store s, Account buyer, int downType) {
        long now = Store.now();
        return Json.obj("user_id", buyer.id, "order_number", "", "order_price", "0.00", "down_type", downType,
                "pay_states", 1, "logistics_status", 0, "address_id", 0, "created_at", now,
                "cancel_time", now + PAY_WINDOW, "pay_time", 0, "target_user_id", 0, "merchants", new JsonArray());
    }

    /**
     * Adds a merchant's part for the shop row (of "shops" or another catalogue with merchant_id)
     * and one item of it; the order's price and number follow. Returns the item.
     */
    static JsonObject addItem(Store s, JsonObject order, int shopType, JsonObject shop, BigDecimal price,
                              int count, String colorSize) {
        int merchantId = Json.num(shop, "merchant_id");
        JsonObject part = null;
        for (JsonObject m : merchants(order)) {
            if (Json.num(m, "merchant_id") == merchantId && Json.num(m, "shop_type") == shopType) {
                part = m;
            }
        }
        if (part == null) {
            part = Json.obj("id", s.serial(), "merchant_id", merchantId, "order_number", "", "shop_type", shopType,
                    "order_price", "0.00", "bargain_money", "0.00", "pay_states", 1, "logistics_status", 0,
                    "delivery_id", 0, "delivery_name", "", "delivery_number", "", "shops", new JsonArray());
            order.getAsJsonArray("merchants").add(part);
        }
        BigDecimal total = price.multiply(BigDecimal.valueOf(count));
        JsonObject item = Json.obj("id", s.serial(), "shop_id", Json.num(shop, "id"), "shop_name", Json.str(shop, "name"),
                "cover_img", Json.str(shop, "cover_img"), "price", Json.money(total), "count", count,
                "color_size", colorSize, "role_price", price, "coupon_price", 0, "coupon_pay_num", "0.00", "is_comment", 0,
                "aftersale_states", 0);
        part.getAsJsonArray("shops").add(item);
        part.addProperty("order_price", Json.money(Json.dec(part, "order_price").add(total)));
        order.addProperty("order_price", Json.money(Json.dec(order, "order_price").add(total)));
        return item;
    }

    /** Adds the order to the state and gives it and its parts their numbers. */
    static JsonObject place(Store s, JsonObject order) {
        s.add("orders", order);
        String number = String.format("JT%d%06d", Json.time(order, "created_at"), Json.num(order, "id"));
        order.addProperty("order_number", number);
        int i = 0;
        for (JsonObject m : merchants(order)) {
            m.addProperty("order_number", number + "-" + (++i));
        }
        return order;
    }

    // ------------------------------------------------------------------ finding orders

    /** The user's order of this number. */
    static JsonObject byNumber(Req req, String number) {
        int user = req.user().id;
        for (JsonObject o : req.store.ofUser("orders", user)) {
            if (Json.str(o, "order_number").equals(number)) {
                return o;
            }
        }
        throw ApiError.bad("订单不存在");
    }

    /** The user's order of this id. */
    static JsonObject byId(Req req, int id) {
        for (JsonObject o : req.store.ofUser("orders", req.user().id)) {
            if (Json.num(o, "id") == id) {
                return o;
            }
        }
        throw ApiError.bad("订单不存在");
    }

    /** The user's merchant order (part) of this id and its order: {order, part}. */
    static JsonObject[] part(Req req, int id) {
        for (JsonObject o : req.store.ofUser("orders", req.user().id)) {
            for (JsonObject m : merchants(o)) {
                if (Json.num(m, "id") == id) {
                    return new JsonObject[]{o, m};
                }
            }
        }
        throw ApiError.bad("订单不存在");
    }

    /** The part's item of this id. */
    private static JsonObject item(JsonObject part, int id) {
        for (JsonObject i : shops(part)) {
            if (Json.num(i, "id") == id) {
                return i;
            }
        }
        throw ApiError.bad("商品不存在");
    }

    /** The user's order of this number, if it can still be paid. */
    private static JsonObject unpaid(Req req, String number) {
        JsonObject order = byNumber(req, number);
        if (Json.num(order, "pay_states") != 1) {
            throw ApiError.bad("订单不是待付款状态");
        }
        if (Json.time(order, "cancel_time") < Store.now()) {
            throw ApiError.bad("订单已超时");
        }
        return order;
    }

    static List<JsonObject> merchants(JsonObject order) {
        return objects(order, "merchants");
    }

    static List<JsonObject> shops(JsonObject part) {
        return objects(part, "shops");
    }

    private static List<JsonObject> objects(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (o.has(key)) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The user's address row of this id as AddressBean reads it, or null. */
    static JsonObject address(Store s, int userId, int id) {
        for (JsonObject a : s.ofUser("addresses", userId)) {
            if (Json.num(a, "id") == id) {
                return AddressApi.answer(s, a);
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ answers

    /** The order as OrderBean reads it (down_order's answer): its first item stands for the order. */
    static JsonObject orderBean(Store s, JsonObject order) {
        List<JsonObject> parts = merchants(order);
        JsonObject part = parts.isEmpty() ? new JsonObject() : parts.get(0);
        List<JsonObject> items = shops(part);
        JsonObject item = items.isEmpty() ? new JsonObject() : items.get(0);
        JsonObject shop = s.find("shops", Json.num(item, "shop_id"));
        return Json.obj("id", Json.num(order, "id"), "order_number", Json.str(order, "order_number"),
                "order_price", Json.str(order, "order_price"), "shop_id", Json.num(item, "shop_id"),
                "address", address(s, Json.num(order, "user_id"), Json.num(order, "address_id")),
                "address_id", Json.num(order, "address_id"),
                "shop", shop == null ? null : ShopApi.shop(s, shop, null),
                "shop_image", s.url(Json.str(item, "cover_img")), "shop_name", Json.str(item, "shop_name"),
                "shop_type", Json.num(part, "shop_type"), "shop_price", Json.str(item, "price"),
                "bargain_money", Json.money(Json.dec(part, "bargain_money")),
                "created_at", Json.time(order, "created_at"), "cancel_time", Json.time(order, "cancel_time"),
                "pay_states", Json.num(order, "pay_states"), "order_logistics", logistics(part));
    }

    /** The order as OrderNewBean reads it (lists and details): the prepay order and its parts. */
    static JsonObject orderNew(Store s, JsonObject order) {
        List<JsonObject> parts = new ArrayList<>();
        String name = "";
        for (JsonObject m : merchants(order)) {
            parts.add(merchantBean(s, order, m));
            for (JsonObject item : shops(m)) {
                name = name.isEmpty() ? Json.str(item, "shop_name") : name;
            }
        }
        return Json.obj("id", Json.num(order, "id"), "prepay_order", Json.str(order, "order_number"),
                "shop_name", name, "order_price", Json.str(order, "order_price"),
                "pay_states", Json.num(order, "pay_states"),
                "address", address(s, Json.num(order, "user_id"), Json.num(order, "address_id")),
                "created_at", Json.time(order, "created_at"), "cancel_time", Json.time(order, "cancel_time"),
                "pay_time", Json.time(order, "pay_time"), "payedorder", Json.arr(parts));
    }

    /** A merchant's part as OrderMerchantBean reads it. */
    static JsonObject merchantBean(Store s, JsonObject order, JsonObject part) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : shops(part)) {
            JsonObject copy = item.deepCopy();
            copy.addProperty("cover_img", s.url(Json.str(item, "cover_img")));
            copy.addProperty("payed_order_id", Json.num(part, "id"));
            items.add(copy);
        }
        JsonObject merchant = s.find("merchants", Json.num(part, "merchant_id"));
        return Json.obj("id", Json.num(part, "id"), "prepay_id", Json.num(order, "id"),
                "merchant_name", merchant == null ? "" : Json.str(merchant, "name"),
                "order_number", Json.str(part, "order_number"),
                "shop_name", items.isEmpty() ? "" : Json.str(items.get(0), "shop_name"),
                "shop_type", Json.num(part, "shop_type"), "order_price", Json.str(part, "order_price"),
                "shops", Json.arr(items), "logistics", logistics(part),
                "bargain_money", Json.money(Json.dec(part, "bargain_money")),
                "pay_states", Json.num(order, "pay_states"),
                "address", address(s, Json.num(order, "user_id"), Json.num(order, "address_id")),
                "created_at", Json.time(order, "created_at"));
    }

    /** A part's shipping as LogisticsBean reads it. */
    private static JsonObject logistics(JsonObject part) {
        return Json.obj("delivery_id", Json.num(part, "delivery_id"), "delivery_name", Json.str(part, "delivery_name"),
                "delivery_number", Json.str(part, "delivery_number"),
                "logistics_status", Json.num(part, "logistics_status"));
    }

    private static String sha1(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
