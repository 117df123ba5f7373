package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.api.Store.Account;

/**
 * Orders and their payment: down_order (each kind of order is made by the area that sells it,
 * through {@link #creator}), WeChat pay (the WeChat app is absent here, so the order stays unpaid
 * and the server only hands out the pay request), PD pay with the pay password, the order check
 * and an order's details.
 * <p>
 * An order is a row of the state list "orders": id, user_id, order_number (the prepay number),
 * order_price, pay_states (1 unpaid, 8 paid), logistics_status (0 none, 1 to send, 2 sent,
 * 3 received), address_id, created_at, cancel_time (when an unpaid order lapses), pay_time,
 * target_user_id (an order paid for another user) and "merchants": the per-merchant parts
 * (id, merchant_id, order_number, shop_type 1 flash sale / 2 auction / 3 mall, order_price,
 * bargain_money, logistics_status, delivery_*, "shops": the items with shop_id, shop_name,
 * cover_img, price, count, color_size, coupon_price, is_comment, aftersale_states).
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
                "color_size", colorSize, "coupon_price", 0, "coupon_pay_num", "0.00", "is_comment", 0,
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
