package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import standin.api.Store.Account;

/**
 * The mall (商城): its category tree, its products (the state list "mall_shops": the fields
 * ShopBean reads, price / vip_price / diamvip_price per VIP tier, coupon_price, created_at and
 * "kits" with id, color_size, img, total_num, sales_num), the user's cart (the list "cart": id,
 * user_id, shop_id, kits_id, count), the mall orders made from the cart or bought at once (made
 * with OrderApi, merchant parts of shop_type 3, then paid through order/wxpay or order/paidianpay),
 * and the counts of the user's orders by state.
 * <p>
 * A line bought with vouchers (代金券) spends, per unit, the tier price less coupon_price from the
 * user's voucher balance; a unit the balance no longer covers takes what is left and the rest is
 * paid in cash. The vouchers and the kits' stock are taken when the order is made (a cancel gives
 * them back); an order that vouchers pay in full is paid at once. Its items hold the cash as price,
 * the vouchers as coupon_pay_num, and role_price (the tier price) and coupon_price as the product
 * and cart show them, with kits_id.
 */
final class MallApi {

    private MallApi() {
    }

    static void register(ApiStandIn api) {
        api.get("api/app/mall_shop/classify", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : req.store.list("mall_classify")) {
                list.add(classify(req.store, c));
            }
            return Json.arr(list);
        });
        api.get("api/app/mall_shop/shop_cart/count", MallApi::cartCount);
        api.get("api/app/order/states_count", MallApi::orderStatesCount);
        api.get("api/app/mall_shop/shop", MallApi::shopList);
        api.get("api/app/mall_shop/shop/{id}", req -> details(req.store, shop(req.store, intVar(req, "id")), req.userOrNull()));
        api.post("api/app/mall_shop/shop_cart/list", MallApi::cartList);
        api.post("api/app/mall_shop/shop_cart/add", req -> changeCart(req, req.intParam("count", 1)));
        api.post("api/app/mall_shop/shop_cart/remove", req -> changeCart(req, -req.intParam("count", 1)));
        api.post("api/app/mall_shop/shop_cart/delete", req -> {
            for (JsonObject line : cartLines(req, req.text("cart_ids"))) {
                req.store.remove("cart", line);
            }
            return cartCount(req);
        });
        api.post("api/app/mall_shop/shop_cart/down_order", MallApi::cartOrder);
        api.post("api/app/mall_shop/shop/down_order", MallApi::buyNow);
    }

    private static int intVar(Req req, String name) {
        try {
            return Integer.parseInt(req.vars.get(name));
        } catch (NumberFormatException e) {
            throw ApiError.bad("商品不存在");
        }
    }

    /** The units in the user's cart (the badge's count), of the lines the cart lists. */
    private static JsonObject cartCount(Req req) {
        int count = 0;
        for (JsonObject line : req.store.ofUser("cart", req.user().id)) {
            count += req.store.find("mall_shops", Json.num(line, "shop_id")) == null ? 0 : Json.num(line, "count");
        }
        return Json.obj("count", count);
    }

    // ------------------------------------------------------------------ catalogue

    /**
     * A page of products: of the sub-category classify_id (0 for all) whose name holds name, by
     * one of sort_sale, sort_price (1 high to low, 2 low to high) or sort_time (newest first),
     * else in catalogue order.
     */
    private static Object shopList(Req req) {
        int classify = req.intParam("classify_id", 0);
        String name = req.text("name");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : req.store.list("mall_shops")) {
            if ((classify == 0 || Json.num(row, "classify_id") == classify) && Json.str(row, "name").contains(name)) {
                rows.add(row);
            }
        }
        Comparator<JsonObject> order = null;
        if (req.intParam("sort_time", 0) != 0) {
            order = Comparator.comparingLong((JsonObject r) -> Json.time(r, "created_at")).reversed();
        } else if (req.intParam("sort_price", 0) != 0) {
            order = Comparator.comparing((JsonObject r) -> Json.dec(r, "price"));
            order = req.intParam("sort_price", 0) == 1 ? order.reversed() : order;
        } else if (req.intParam("sort_sale", 0) != 0) {
            order = Comparator.comparingInt(MallApi::salesOf);
            order = req.intParam("sort_sale", 0) == 1 ? order.reversed() : order;
        }
        if (order != null) {
            rows.sort(order);
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : rows) {
            list.add(shopBean(req.store, row, req.userOrNull()));
        }
        return Json.page(list, req.intParam("page", 1));
    }

    private static JsonObject shop(Store s, int id) {
        JsonObject row = s.find("mall_shops", id);
        if (row == null) {
            throw ApiError.bad("商品不存在");
        }
        return row;
    }

    private static List<JsonObject> kits(JsonObject row) {
        List<JsonObject> kits = new ArrayList<>();
        for (JsonElement kit : row.getAsJsonArray("kits")) {
            kits.add(kit.getAsJsonObject());
        }
        return kits;
    }

    private static JsonObject kit(JsonObject row, int kitId) {
        for (JsonObject kit : kits(row)) {
            if (Json.num(kit, "id") == kitId) {
                return kit;
            }
        }
        throw ApiError.bad("请选择商品规格");
    }

    private static int salesOf(JsonObject row) {
        int sales = 0;
        for (JsonObject kit : kits(row)) {
            sales += Json.num(kit, "sales_num");
        }
        return sales;
    }

    /** A product as ShopBean reads it; its stock and sales are its kits'. */
    static JsonObject shopBean(Store s, JsonObject row, Account viewer) {
        int id = Json.num(row, "id");
        int total = 0;
        for (JsonObject kit : kits(row)) {
            total += Json.num(kit, "total_num");
        }
        int collected = 0;
        for (JsonObject c : viewer == null ? new ArrayList<JsonObject>() : s.ofUser("collections", viewer.id)) {
            collected = Json.num(c, "type") == 1 && Json.num(c, "rec_id") == id ? 1 : collected;
        }
        return Json.obj("id", id, "name", Json.str(row, "name"), "classify_id", Json.num(row, "classify_id"),
                "merchant_id", Json.num(row, "merchant_id"), "cover_img", s.url(Json.str(row, "cover_img")),
                "home_cover_img", s.url(Json.str(row, "cover_img")), "cover_img_width", Json.num(row, "cover_img_width"),
                "cover_img_height", Json.num(row, "cover_img_height"), "price", Json.money(Json.dec(row, "price")),
                "vip_price", Json.money(Json.dec(row, "vip_price")), "diamvip_price", Json.dec(row, "diamvip_price"),
                "coupon_price", Json.dec(row, "coupon_price"), "total_num", total, "total_sales_num", salesOf(row),
                "is_collect", collected, "info", Json.str(row, "info"), "created_at", Json.time(row, "created_at"));
    }

    /** A product as MallShopDetailsBean reads it: with its merchant, pictures and kits. */
    private static JsonObject details(Store s, JsonObject row, Account viewer) {
        JsonObject o = shopBean(s, row, viewer);
        JsonObject merchant = s.find("merchants", Json.num(row, "merchant_id"));
        o.addProperty("merchant_name", merchant == null ? "" : Json.str(merchant, "name"));
        List<JsonElement> images = new ArrayList<>();
        List<JsonObject> kits = new ArrayList<>();
        for (JsonObject kit : kits(row)) {
            String img = s.url(Json.str(kit, "img").isEmpty() ? Json.str(row, "cover_img") : Json.str(kit, "img"));
            images.add(Json.el(img));
            int total = Json.num(kit, "total_num");
            int sales = Json.num(kit, "sales_num");
            kits.add(Json.obj("id", Json.num(kit, "id"), "num", total - sales, "sales_num", sales, "total_num", total,
                    "kitinfo", Json.obj("id", Json.num(kit, "id"), "color_size", Json.str(kit, "color_size"), "img", img)));
        }
        o.add("shop_img", Json.arr(images));
        o.add("kits", Json.arr(kits));
        return o;
    }

    /** The buyer's unit price: the price, vip_price for VIP grade 1, diamvip_price above it. */
    private static BigDecimal tierPrice(JsonObject row, Account buyer) {
        return Json.dec(row, buyer.vipGrade == 0 ? "price" : buyer.vipGrade == 1 ? "vip_price" : "diamvip_price");
    }

    // ------------------------------------------------------------------ cart

    /** The user's cart grouped by merchant, as ShopCartMerchantBean reads it (lines of gone products left out). */
    private static Object cartList(Req req) {
        List<JsonObject> merchants = new ArrayList<>();
        for (JsonObject line : req.store.ofUser("cart", req.user().id)) {
            JsonObject row = req.store.find("mall_shops", Json.num(line, "shop_id"));
            if (row == null) {
                continue;
            }
            JsonObject kit = kit(row, Json.num(line, "kits_id"));
            int merchantId = Json.num(row, "merchant_id");
            JsonObject group = null;
            for (JsonObject m : merchants) {
                group = Json.num(m, "merchant_id") == merchantId ? m : group;
            }
            if (group == null) {
                JsonObject merchant = req.store.find("merchants", merchantId);
                group = Json.obj("merchant_id", merchantId, "merchant_name", merchant == null ? "" : Json.str(merchant, "name"),
                        "shop", new JsonArray());
                merchants.add(group);
            }
            group.getAsJsonArray("shop").add(Json.obj("cart_id", Json.num(line, "id"), "shop_id", Json.num(row, "id"),
                    "kits_id", Json.num(kit, "id"), "count", Json.num(line, "count"),
                    "cover_img", req.store.url(Json.str(row, "cover_img")), "color_size", Json.str(kit, "color_size"),
                    "shop_name", Json.str(row, "name"), "price", Json.dec(row, "price"),
                    "vip_price", Json.dec(row, "vip_price"), "diamvip_price", Json.dec(row, "diamvip_price"),
                    "coupon_price", Json.dec(row, "coupon_price")));
        }
        return Json.arr(merchants);
    }

    /** Adds (or with a negative change takes) units of a kit to the cart within its stock; a line at 0 goes. */
    private static Object changeCart(Req req, int change) {
        Account a = req.user();
        JsonObject row = shop(req.store, req.intParam("shop_id", 0));
        JsonObject kit = kit(row, req.intParam("kits_id", 0));
        JsonObject line = null;
        for (JsonObject l : req.store.ofUser("cart", a.id)) {
            line = Json.num(l, "shop_id") == Json.num(row, "id") && Json.num(l, "kits_id") == Json.num(kit, "id") ? l : line;
        }
        int count = (line == null ? 0 : Json.num(line, "count")) + change;
        if (change > 0) {
            inStock(kit, count);
        }
        if (line == null && count > 0) {
            req.store.add("cart", Json.obj("user_id", a.id, "shop_id", Json.num(row, "id"), "kits_id", Json.num(kit, "id"), "count", count));
        } else if (line != null && count > 0) {
            line.addProperty("count", count);
        } else if (line != null) {
            req.store.remove("cart", line);
        }
        return cartCount(req);
    }

    /** A cancelled order's item gives its units back to its kit. */
    static void restock(Store s, JsonObject item) {
        JsonObject row = s.find("mall_shops", Json.num(item, "shop_id"));
        for (JsonObject kit : row == null ? new ArrayList<JsonObject>() : kits(row)) {
            if (Json.num(kit, "id") == Json.num(item, "kits_id")) {
                kit.addProperty("sales_num", Json.num(kit, "sales_num") - Json.num(item, "count"));
            }
        }
    }

    private static void inStock(JsonObject kit, int count) {
        int left = Json.num(kit, "total_num") - Json.num(kit, "sales_num");
        if (left <= 0) {
            throw ApiError.bad("商品已售空");
        }
        if (count > left) {
            throw ApiError.bad("库存不足");
        }
    }

    /** The user's cart lines of the comma-separated ids; an id not in the cart is refused. */
    private static List<JsonObject> cartLines(Req req, String ids) {
        List<JsonObject> lines = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            JsonObject line = req.store.find("cart", Integer.parseInt(id.trim()));
            if (line == null || Json.num(line, "user_id") != req.user().id) {
                throw ApiError.bad("购物车商品不存在");
            }
            lines.add(line);
        }
        return lines;
    }

    // ------------------------------------------------------------------ orders

    /** An order of the cart lines cart_ids, with vouchers on the lines coupon_ids (in that order). */
    private static Object cartOrder(Req req) {
        List<JsonObject> lines = cartLines(req, req.text("cart_ids"));
        if (lines.isEmpty()) {
            throw ApiError.bad("请选择商品");
        }
        List<JsonObject> withCoupon = cartLines(req, req.text("coupon_ids"));
        Checkout c = new Checkout(req);
        for (JsonObject line : withCoupon) {
            if (lines.contains(line)) {
                c.add(line, true);
            }
        }
        for (JsonObject line : lines) {
            if (!withCoupon.contains(line)) {
                c.add(line, false);
            }
        }
        Object answer = c.place();
        for (JsonObject line : lines) {
            req.store.remove("cart", line);
        }
        return answer;
    }

    /** An order of count units of one kit, with vouchers when use_coupon is 1. */
    private static Object buyNow(Req req) {
        Checkout c = new Checkout(req);
        c.add(Json.obj("shop_id", req.intParam("shop_id", 0), "kits_id", req.intParam("kits_id", 0),
                "count", req.intParam("count", 1)), req.intParam("use_coupon", 0) == 1);
        return c.place();
    }

    /** One mall order being made: the buyer's address, lines at the tier price and the vouchers they spend. */
    private static final class Checkout {
        final Req req;
        final Account buyer;
        final JsonObject order;
        final List<JsonObject[]> sold = new ArrayList<>();
        BigDecimal coupon;

        Checkout(Req req) {
            this.req = req;
            buyer = req.user();
            int address = req.intParam("address_id", 0);
            if (OrderApi.address(req.store, buyer.id, address) == null) {
                throw ApiError.bad("请选择收货地址");
            }
            order = OrderApi.newOrder(req.store, buyer, 0);
            order.addProperty("address_id", address);
            coupon = buyer.coupon;
        }

        void add(JsonObject line, boolean useCoupon) {
            JsonObject row = shop(req.store, Json.num(line, "shop_id"));
            JsonObject kit = kit(row, Json.num(line, "kits_id"));
            int count = Json.num(line, "count");
            inStock(kit, count);
            BigDecimal unit = tierPrice(row, buyer);
            BigDecimal cash = unit.multiply(BigDecimal.valueOf(count));
            BigDecimal spent = BigDecimal.ZERO;
            if (useCoupon) {
                if (coupon.signum() <= 0) {
                    throw ApiError.bad("代金券不足");
                }
                BigDecimal perUnit = unit.subtract(Json.dec(row, "coupon_price"));
                cash = BigDecimal.ZERO;
                for (int i = 0; i < count; i++) {
                    BigDecimal take = coupon.min(perUnit);
                    cash = cash.add(take.compareTo(perUnit) < 0 ? unit.subtract(take) : BigDecimal.ZERO);
                    spent = spent.add(take);
                    coupon = coupon.subtract(take);
                }
            }
            sold.add(new JsonObject[] {kit, line});
            JsonObject item = OrderApi.addItem(req.store, order, 3, row, cash.divide(BigDecimal.valueOf(count), 10, RoundingMode.HALF_UP),
                    count, Json.str(kit, "color_size"));
            item.addProperty("coupon_pay_num", Json.money(spent));
            item.addProperty("role_price", unit);
            item.addProperty("coupon_price", Json.dec(row, "coupon_price"));
            item.addProperty("kits_id", Json.num(kit, "id"));
        }

        /** Takes the stock and the vouchers, adds the order and pays it when nothing is left to pay. */
        Object place() {
            for (JsonObject[] s : sold) {
                s[0].addProperty("sales_num", Json.num(s[0], "sales_num") + Json.num(s[1], "count"));
            }
            OrderApi.place(req.store, order);
            if (coupon.compareTo(buyer.coupon) != 0) {
                WalletApi.coupon(req.store, buyer, coupon.subtract(buyer.coupon), "购物抵扣" + Json.str(order, "order_number"));
            }
            if (Json.dec(order, "order_price").signum() == 0) {
                OrderApi.markPaid(req.store, order);
            }
            return OrderApi.orderBean(req.store, order);
        }
    }

    /**
     * pay_states 1 is unpaid, 8 paid; a paid order's logistics_status 1 is waiting to be sent,
     * 2 sent (waiting to be received), as OrderListActivity filters them.
     */
    private static Object orderStatesCount(Req req) {
        int unPay = 0;
        int unSend = 0;
        int unRec = 0;
        for (JsonObject o : req.store.ofUser("orders", req.user().id)) {
            if (OrderApi.merchants(o).isEmpty()) {
                continue; // top-ups, VIP and exchanges hold no goods: the order list leaves them out too
            }
            int pay = Json.num(o, "pay_states");
            int logistics = Json.num(o, "logistics_status");
            unPay += pay == 1 ? 1 : 0;
            unSend += pay == 8 && logistics == 1 ? 1 : 0;
            unRec += pay == 8 && logistics == 2 ? 1 : 0;
        }
        return Json.obj("un_pay", unPay, "un_send", unSend, "un_rec", unRec);
    }

    /** A category with its children, as MallClassifyBean reads it. */
    private static JsonObject classify(Store s, JsonObject c) {
        JsonObject o = Json.obj("id", Json.num(c, "id"), "name", Json.str(c, "name"), "icon", s.url(Json.str(c, "icon")));
        if (c.has("child")) {
            List<JsonObject> children = new ArrayList<>();
            for (JsonElement child : c.getAsJsonArray("child")) {
                children.add(classify(s, child.getAsJsonObject()));
            }
            o.add("child", Json.arr(children));
        }
        return o;
    }
}
