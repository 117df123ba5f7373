package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import standin.api.Store.Account;

/**
 * The auction catalogue (拍拍 type 2, 秒杀 type 1): its categories, the list of running and coming
 * auctions, past auctions by day, and the shop as ShopBean / ShopDetailsBean read it, with price
 * and bid count from the bids. A flash sale's row holds its "kits" (id, color_size, img, num left,
 * total_num, sales_num); the row's total_num is the stock left and total_sales_num the sold count.
 * <p>
 * Bids are rows of the state list "bids" (user_id, shop_id, price, bargain_money, time,
 * add_price_bund). A bid must be above the current price, inside the auction's time and not by the
 * current leader; its deposit (bargain_rate of the price, list "auction_rates") moves PD into frozen
 * PD and the user's 保证金, and the raise earns the rebate (auction_rate by VIP grade) as PD log
 * type 2. Once an auction has ended it is settled, once: the last bidder's deposits pay part of the
 * price and a prepay order is for the rest (part shop_type 2, the deposits as its bargain_money,
 * kept as the shop's "order_id"); the others' deposits go back.
 * <p>
 * Also: follows (state list "collections": user_id, rec_id, type), comments (list "shop_comments":
 * shop_id, user_id, content, grade, images, created_at), flash-sale orders (down_order shop_type 1
 * takes the kit's stock, a cancel gives it back) and the lottery (list "lottery_config": the pool,
 * the draw day and hours; a draw uses one of the user's lottery_count, takes a prize the pool's
 * remainder covers, pays it as PD log type 4 and adds a "lottery_records" row).
 */
final class ShopApi {

    /** PD log type of a bid's rebate (加价返利). */
    private static final int REBATE = 2;
    /** PD log type of a lottery prize (中奖奖励). */
    private static final int LOTTERY_WIN = 4;

    private static final Random RANDOM = new SecureRandom();

    private ShopApi() {
    }

    static void register(ApiStandIn api) {
        api.get("api/app/shop/classify/list", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : req.store.list("shop_classify")) {
                list.add(classify(c));
            }
            return Json.arr(list);
        });
        api.get("api/app/shop/list", ShopApi::shopList);
        api.get("api/app/shop/info/{id}", ShopApi::info);
        api.get("api/app/shop/bargainRate", req -> {
            JsonObject rates = rates(req.store).deepCopy();
            rates.remove("id");
            return rates;
        });
        api.get("api/app/shop/auctionListNew/shop_id={id}", req -> Json.obj("list",
                history(req.store, shopRow(req.store, idVar(req), 2))));
        api.post("api/app/shop/auctionPessmsi", ShopApi::bid);
        api.get("api/app/shop/endList", ShopApi::endList);
        api.get("api/app/shop/auctionResult", ShopApi::auctionResult);
        api.get("api/app/shop/comment", ShopApi::comments);
        api.post("api/app/collection/add", req -> {
            Account a = req.user();
            if (collection(req, a) == null) {
                req.store.add("collections", Json.obj("user_id", a.id, "rec_id", req.intParam("rec_id", 0),
                        "type", req.intParam("type", 0)));
            }
            return null;
        });
        api.post("api/app/collection/del", req -> {
            JsonObject row = collection(req, req.user());
            if (row != null) {
                req.store.remove("collections", row);
            }
            return null;
        });
        api.get("api/app/lottery/prizeList", ShopApi::prizes);
        api.get("api/app/lottery/leftPoolNum", req -> {
            JsonObject config = lotteryConfig(req.store);
            return Json.obj("total_pool", Json.money(Json.dec(config, "total_pool")),
                    "left_pool_num", Json.money(leftPool(req.store, config)));
        });
        api.get("api/app/lottery/config", req -> {
            JsonObject config = lotteryConfig(req.store);
            return Json.obj("week_day", weekDay(Json.time(config, "draw_day")),
                    "day_time_start", Json.str(config, "day_time_start"), "day_time_end", Json.str(config, "day_time_end"));
        });
        api.post("api/app/lottery/raffle", ShopApi::raffle);
        OrderApi.creator(1, ShopApi::flashSaleOrder);
    }

    /**
     * Auctions not ended yet, by start time, one page: type and classify_id 0 take all,
     * shop_name filters by a part of the name, shop_ids ("1,2") by id.
     */
    private static Object shopList(Req req) {
        int type = req.intParam("type", 0);
        int classify = req.intParam("classify_id", 0);
        String name = req.text("shop_name");
        List<String> ids = req.text("shop_ids").isEmpty() ? null : Arrays.asList(req.text("shop_ids").split("\\s*,\\s*"));
        long now = Store.now();
        Account viewer = req.userOrNull();
        List<JsonObject> shops = new ArrayList<>();
        for (JsonObject shop : req.store.list("shops")) {
            if (Json.time(shop, "end_time") > now
                    && (type == 0 || Json.num(shop, "type") == type)
                    && (classify == 0 || Json.num(shop, "classify_id") == classify)
                    && Json.str(shop, "name").contains(name)
                    && (ids == null || ids.contains(String.valueOf(Json.num(shop, "id"))))) {
                shops.add(shop);
            }
        }
        HomeApi.sortBy(shops, "start_time", false);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject shop : shops) {
            list.add(shop(req.store, shop, viewer));
        }
        return Json.page(list, req.intParam("page", 1));
    }

    /**
     * The shop as ShopDetailsBean reads it: pictures, kits, bids (newest first) and the current
     * price (the latest bid, else the base price).
     */
    private static Object info(Req req) {
        Store s = req.store;
        JsonObject shop = shopRow(s, idVar(req), 0);
        JsonObject o = shop(s, shop, req.userOrNull());
        List<JsonElement> images = new ArrayList<>();
        for (JsonElement path : shop.has("images") ? shop.getAsJsonArray("images") : new JsonArray()) {
            images.add(Json.el(s.url(path.getAsString())));
        }
        if (images.isEmpty()) {
            images.add(Json.el(s.url(Json.str(shop, "cover_img"))));
        }
        List<JsonObject> kits = new ArrayList<>();
        for (JsonObject kit : kits(shop)) {
            kits.add(Json.obj("id", Json.num(kit, "id"), "num", Json.num(kit, "num"),
                    "sales_num", Json.num(kit, "sales_num"), "total_num", Json.num(kit, "total_num"),
                    "stock_kits", Json.obj("id", Json.num(kit, "id"), "img", s.url(Json.str(kit, "img")),
                            "color_size", Json.str(kit, "color_size"))));
        }
        o.add("shop_img", Json.arr(images));
        o.add("shop_kits", Json.arr(kits));
        o.add("auction", history(s, shop));
        List<JsonObject> bids = bidsOf(s, Json.num(shop, "id"));
        o.addProperty("new_auch", Json.money(bids.isEmpty() ? Json.dec(shop, "base_price")
                : Json.dec(bids.get(bids.size() - 1), "price")));
        return o;
    }

    /** The bids on the shop as AuchHistoryBean reads them, newest first; the last one wins once the auction has ended. */
    private static JsonArray history(Store s, JsonObject shop) {
        List<JsonObject> bids = bidsOf(s, Json.num(shop, "id"));
        boolean ended = Json.time(shop, "end_time") <= Store.now();
        List<JsonObject> list = new ArrayList<>();
        for (int i = bids.size() - 1; i >= 0; i--) {
            JsonObject bid = bids.get(i);
            int last = i == bids.size() - 1 ? 1 : 0;
            Account a = s.byId(Json.num(bid, "user_id"));
            list.add(Json.obj("user_id", Json.num(bid, "user_id"), "price", Json.money(Json.dec(bid, "price")),
                    "bargain_money", Json.money(Json.dec(bid, "bargain_money")), "is_new", last,
                    "is_win", ended ? last : 0, "created_at", Json.time(bid, "time"),
                    "add_price_bund", Json.money(Json.dec(bid, "add_price_bund")),
                    "user", a == null ? null : AccountApi.publicUser(s, a)));
        }
        return Json.arr(list);
    }

    /**
     * A bid of the user: above the current price (the last bid's, else the base price), not above
     * the highest price, inside the auction's time and not by the leader; the user's PD must cover
     * the deposit.
     */
    private static Object bid(Req req) {
        Account a = req.user();
        Store s = req.store;
        JsonObject shop = shopRow(s, req.intParam("shop_id", 0), 2);
        long now = Store.now();
        if (now < Json.time(shop, "start_time")) {
            throw ApiError.bad("拍卖尚未开始");
        }
        if (now > Json.time(shop, "end_time")) {
            throw ApiError.bad("拍卖已结束");
        }
        BigDecimal price;
        try {
            price = new BigDecimal(req.text("price"));
        } catch (NumberFormatException e) {
            throw ApiError.bad("出价格式不正确");
        }
        List<JsonObject> bids = bidsOf(s, Json.num(shop, "id"));
        JsonObject last = bids.isEmpty() ? null : bids.get(bids.size() - 1);
        BigDecimal current = last == null ? Json.dec(shop, "base_price") : Json.dec(last, "price");
        if (last != null && Json.num(last, "user_id") == a.id) {
            throw ApiError.bad("您已处于领先");
        }
        if (price.compareTo(current) <= 0) {
            throw ApiError.bad("出价须高于当前价" + Json.money(current));
        }
        if (price.compareTo(Json.dec(shop, "highest_price")) > 0) {
            throw ApiError.bad("出价不能高于最高价" + Json.money(Json.dec(shop, "highest_price")));
        }
        JsonObject rates = rates(s);
        BigDecimal deposit = price.multiply(Json.dec(rates, "bargain_rate")).setScale(2, RoundingMode.DOWN);
        if (a.paidian.compareTo(deposit) < 0) {
            throw ApiError.bad("拍点不足");
        }
        String rate = a.vipGrade == 0 ? "auction_rate" : a.vipGrade == 1 ? "vip_auction_rate" : "dvip_auction_rate";
        BigDecimal rebate = price.subtract(current).multiply(Json.dec(rates, rate)).setScale(2, RoundingMode.DOWN);
        a.paidian = a.paidian.subtract(deposit);
        a.freezePaidian = a.freezePaidian.add(deposit);
        a.bargainMoney = a.bargainMoney.add(deposit);
        if (rebate.signum() > 0) {
            s.paidian(a, rebate, REBATE, "加价返利");
        }
        s.add("bids", Json.obj("shop_id", Json.num(shop, "id"), "user_id", a.id, "price", Json.money(price),
                "bargain_money", Json.money(deposit), "time", now, "add_price_bund", Json.money(rebate)));
        return null;
    }

    /** Auctions that ended on the date (yyyy-MM-dd), the latest first, one page. */
    private static Object endList(Req req) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        List<JsonObject> shops = new ArrayList<>();
        for (JsonObject shop : req.store.list("shops")) {
            long end = Json.time(shop, "end_time");
            if (Json.num(shop, "type") == 2 && end <= Store.now()
                    && day.format(new Date(end * 1000)).equals(req.text("date"))) {
                shops.add(shop);
            }
        }
        HomeApi.sortBy(shops, "end_time", true);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject shop : shops) {
            list.add(shop(req.store, shop, req.userOrNull()));
        }
        return Json.page(list, req.intParam("page", 1));
    }

    /**
     * The user's result of the auction as AuctionResultBean reads it: the price, the user's bids,
     * deposits and rebates on it, and for the winner of an ended auction the prepay order.
     */
    private static Object auctionResult(Req req) {
        Account a = req.user();
        Store s = req.store;
        JsonObject shop = shopRow(s, req.intParam("shop_id", 0), 2);
        JsonObject order = settle(s, shop);
        int count = 0;
        BigDecimal deposits = BigDecimal.ZERO;
        BigDecimal rebates = BigDecimal.ZERO;
        BigDecimal price = Json.dec(shop, "base_price");
        for (JsonObject bid : bidsOf(s, Json.num(shop, "id"))) {
            price = Json.dec(bid, "price");
            if (Json.num(bid, "user_id") == a.id) {
                count++;
                deposits = deposits.add(Json.dec(bid, "bargain_money"));
                rebates = rebates.add(Json.dec(bid, "add_price_bund"));
            }
        }
        boolean win = order != null && Json.num(order, "user_id") == a.id;
        return Json.obj("prepay_id", win ? Json.num(order, "id") : 0,
                "prepay_order_number", win ? Json.str(order, "order_number") : "",
                "price", Json.money(price), "bargain_money", Json.money(deposits), "bund", Json.money(rebates),
                "auction_count", count, "is_win", win ? 1 : 0, "pay_states", win ? Json.num(order, "pay_states") : 0,
                "cancel_time", win ? Json.time(order, "cancel_time") : 0,
                "cover_img", s.url(Json.str(shop, "cover_img")), "shop_name", Json.str(shop, "name"));
    }

    /**
     * Settles an ended auction with bids, once: the losers' deposits go back to their PD, the
     * winner's pay part of the price and the prepay order is for the rest (尾款). Returns that
     * order, or null while there is no winner.
     */
    private static JsonObject settle(Store s, JsonObject shop) {
        List<JsonObject> bids = bidsOf(s, Json.num(shop, "id"));
        if (Json.time(shop, "end_time") > Store.now() || bids.isEmpty()) {
            return null;
        }
        if (shop.has("order_id")) {
            return s.find("orders", Json.num(shop, "order_id"));
        }
        JsonObject last = bids.get(bids.size() - 1);
        Account winner = s.byId(Json.num(last, "user_id"));
        BigDecimal deposits = BigDecimal.ZERO;
        for (JsonObject bid : bids) {
            BigDecimal deposit = Json.dec(bid, "bargain_money");
            Account bidder = s.byId(Json.num(bid, "user_id"));
            if (bidder == null) {
                continue;
            }
            bidder.freezePaidian = bidder.freezePaidian.subtract(deposit);
            bidder.bargainMoney = bidder.bargainMoney.subtract(deposit);
            if (bidder == winner) {
                deposits = deposits.add(deposit);
            } else {
                bidder.paidian = bidder.paidian.add(deposit);
            }
        }
        JsonObject order = OrderApi.newOrder(s, winner, 0);
        OrderApi.addItem(s, order, 2, shop, Json.dec(last, "price").subtract(deposits), 1, "");
        OrderApi.merchants(order).get(0).addProperty("bargain_money", Json.money(deposits));
        OrderApi.place(s, order);
        shop.addProperty("order_id", Json.num(order, "id"));
        return order;
    }

    /** The shop's comments, newest first, one page, as CommentBean reads them. */
    private static Object comments(Req req) {
        Store s = req.store;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : s.list("shop_comments")) {
            if (Json.num(c, "shop_id") == req.intParam("shop_id", 0)) {
                rows.add(c);
            }
        }
        HomeApi.sortBy(rows, "created_at", true);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : rows) {
            Account a = s.byId(Json.num(c, "user_id"));
            List<JsonElement> images = new ArrayList<>();
            for (JsonElement path : c.has("images") ? c.getAsJsonArray("images") : new JsonArray()) {
                images.add(Json.el(s.url(path.getAsString())));
            }
            list.add(Json.obj("id", Json.num(c, "id"), "shop_id", Json.num(c, "shop_id"),
                    "user_name", a == null ? "" : a.mobile, "user_nickname", a == null ? "" : a.nickname,
                    "avatar", a == null ? "" : s.url(a.avatar), "content", Json.str(c, "content"),
                    "grade", Json.num(c, "grade"), "images", Json.arr(images), "created_at", Json.time(c, "created_at")));
        }
        return Json.page(list, req.intParam("page", 1));
    }

    /** The prizes with the number of times each was drawn. */
    private static Object prizes(Req req) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject prize : req.store.list("prizes")) {
            int drawn = 0;
            for (JsonObject r : req.store.list("lottery_records")) {
                drawn += Json.num(r, "prize_id") == Json.num(prize, "id") ? 1 : 0;
            }
            list.add(Json.obj("id", Json.num(prize, "id"), "name", Json.str(prize, "name"),
                    "paidian", Json.money(Json.dec(prize, "paidian")), "record_count", String.valueOf(drawn)));
        }
        return Json.arr(list);
    }

    /**
     * A draw: in the draw hours of the draw day's weekday, with a lottery_count left, one of the
     * prizes the pool's remainder covers, at random; its PD goes to the user.
     */
    private static Object raffle(Req req) {
        Account a = req.user();
        Store s = req.store;
        JsonObject config = lotteryConfig(s);
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        if (weekDay(now.getTimeInMillis() / 1000) != weekDay(Json.time(config, "draw_day"))
                || minute < minutes(Json.str(config, "day_time_start")) || minute > minutes(Json.str(config, "day_time_end"))) {
            throw ApiError.bad("还未到抽奖时间");
        }
        if (a.lotteryCount <= 0) {
            throw ApiError.bad("暂无抽奖次数");
        }
        BigDecimal left = leftPool(s, config);
        List<JsonObject> covered = new ArrayList<>();
        for (JsonObject prize : s.list("prizes")) {
            if (Json.dec(prize, "paidian").compareTo(left) <= 0) {
                covered.add(prize);
            }
        }
        if (covered.isEmpty()) {
            throw ApiError.bad("奖池已空");
        }
        JsonObject prize = covered.get(RANDOM.nextInt(covered.size()));
        a.lotteryCount--;
        s.paidian(a, Json.dec(prize, "paidian"), LOTTERY_WIN, "中奖奖励" + Json.str(prize, "name"));
        s.add("lottery_records", Json.obj("user_id", a.id, "prize_id", Json.num(prize, "id"), "time", Store.now()));
        return Json.obj("prize", Json.str(prize, "name"), "paidian", Json.money(Json.dec(prize, "paidian")));
    }

    /** The pool less every prize drawn so far. */
    private static BigDecimal leftPool(Store s, JsonObject config) {
        BigDecimal left = Json.dec(config, "total_pool");
        for (JsonObject r : s.list("lottery_records")) {
            JsonObject prize = s.find("prizes", Json.num(r, "prize_id"));
            left = left.subtract(prize == null ? BigDecimal.ZERO : Json.dec(prize, "paidian"));
        }
        return left;
    }

    /**
     * down_order shop_type 1: a running flash sale's kit (shop_kits_id) in a count its stock holds,
     * to one of the buyer's addresses, at the VIP price for VIPs.
     */
    private static JsonObject flashSaleOrder(Req req, Account buyer) {
        Store s = req.store;
        JsonObject shop = shopRow(s, req.intParam("shop_id", 0), 1);
        if (Store.now() < Json.time(shop, "start_time")) {
            throw ApiError.bad("活动尚未开始");
        }
        if (Store.now() > Json.time(shop, "end_time")) {
            throw ApiError.bad("活动已结束");
        }
        JsonObject kit = null;
        for (JsonObject k : kits(shop)) {
            kit = Json.num(k, "id") == req.intParam("shop_kits_id", 0) ? k : kit;
        }
        if (kit == null) {
            throw ApiError.bad("请选择规格");
        }
        int count = req.intParam("count", 1);
        if (Json.num(kit, "num") == 0) {
            throw ApiError.bad("已售空");
        }
        if (count < 1 || count > Json.num(kit, "num")) {
            throw ApiError.bad("库存不足");
        }
        int addressId = req.intParam("address_id", 0);
        if (OrderApi.address(s, buyer.id, addressId) == null) {
            throw ApiError.bad("请选择收货地址");
        }
        sell(shop, kit, count);
        JsonObject order = OrderApi.newOrder(s, buyer, 1);
        order.addProperty("address_id", addressId);
        OrderApi.addItem(s, order, 1, shop, Json.dec(shop, buyer.vipGrade > 0 ? "vip_price" : "base_price"), count,
                Json.str(kit, "color_size")).addProperty("kits_id", Json.num(kit, "id"));
        return order;
    }

    /** Moves count units of the kit from the flash sale's stock to its sales (back when count is negative). */
    private static void sell(JsonObject shop, JsonObject kit, int count) {
        kit.addProperty("num", Json.num(kit, "num") - count);
        kit.addProperty("sales_num", Json.num(kit, "sales_num") + count);
        shop.addProperty("total_num", Json.num(shop, "total_num") - count);
        shop.addProperty("total_sales_num", Json.num(shop, "total_sales_num") + count);
    }

    /** A cancelled order's flash-sale item gives its units back to its kit. */
    static void restock(Store s, JsonObject item) {
        JsonObject shop = s.find("shops", Json.num(item, "shop_id"));
        for (JsonObject kit : shop == null ? new ArrayList<JsonObject>() : kits(shop)) {
            if (Json.num(kit, "id") == Json.num(item, "kits_id")) {
                sell(shop, kit, -Json.num(item, "count"));
            }
        }
    }

    /** The shop of this id (and type, unless 0). */
    private static JsonObject shopRow(Store s, int id, int type) {
        JsonObject shop = s.find("shops", id);
        if (shop == null || type != 0 && Json.num(shop, "type") != type) {
            throw ApiError.bad("商品不存在");
        }
        return shop;
    }

    private static int idVar(Req req) {
        try {
            return Integer.parseInt(req.vars.get("id"));
        } catch (NumberFormatException e) {
            throw ApiError.bad("商品不存在");
        }
    }

    private static List<JsonObject> kits(JsonObject shop) {
        List<JsonObject> kits = new ArrayList<>();
        if (shop.has("kits")) {
            for (JsonElement kit : shop.getAsJsonArray("kits")) {
                kits.add(kit.getAsJsonObject());
            }
        }
        return kits;
    }

    /** The user's follow of rec_id as type, or null. */
    private static JsonObject collection(Req req, Account a) {
        for (JsonObject c : req.store.ofUser("collections", a.id)) {
            if (Json.num(c, "rec_id") == req.intParam("rec_id", 0) && Json.num(c, "type") == req.intParam("type", 0)) {
                return c;
            }
        }
        return null;
    }

    /** The deposit and rebate rates (first row of "auction_rates"). */
    static JsonObject rates(Store s) {
        List<JsonObject> rows = s.list("auction_rates");
        if (rows.isEmpty()) {
            throw ApiError.bad("保证金比例未设置");
        }
        return rows.get(0);
    }

    private static JsonObject lotteryConfig(Store s) {
        List<JsonObject> rows = s.list("lottery_config");
        if (rows.isEmpty()) {
            throw ApiError.bad("抽奖未开放");
        }
        return rows.get(0);
    }

    /** The weekday of the time as LotteryConfigBean counts it: 1 Monday .. 7 Sunday. */
    private static int weekDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time * 1000);
        return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }

    /** "HH:mm" as minutes of the day. */
    private static int minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /**
     * A seed shop as ShopBean reads it, its price being where it starts; is_collect from the
     * viewer's collections (type 1), 0 when logged out.
     */
    static JsonObject shop(Store s, JsonObject shop, Account viewer) {
        int id = Json.num(shop, "id");
        List<JsonObject> bids = bidsOf(s, id);
        BigDecimal deposits = BigDecimal.ZERO;
        for (JsonObject bid : bids) {
            deposits = deposits.add(Json.dec(bid, "bargain_money"));
        }
        int collected = 0;
        if (viewer != null) {
            for (JsonObject c : s.ofUser("collections", viewer.id)) {
                if (Json.num(c, "type") == 1 && Json.num(c, "rec_id") == id) {
                    collected = 1;
                }
            }
        }
        JsonObject classify = s.find("shop_classify", Json.num(shop, "classify_id"));
        return Json.obj("id", id, "name", Json.str(shop, "name"),
                "classify_id", Json.num(shop, "classify_id"), "type", Json.num(shop, "type"),
                "merchant_id", Json.num(shop, "merchant_id"),
                "cover_img", s.url(Json.str(shop, "cover_img")), "cover_video", s.url(Json.str(shop, "cover_video")),
                "home_cover_img", s.url(Json.str(shop, "home_cover_img")),
                "cover_img_width", Json.num(shop, "cover_img_width"), "cover_img_height", Json.num(shop, "cover_img_height"),
                "base_price", Json.money(Json.dec(shop, "base_price")), "price", Json.money(Json.dec(shop, "base_price")),
                "vip_price", Json.money(Json.dec(shop, "vip_price")), "refer_price", Json.money(Json.dec(shop, "refer_price")),
                "highest_price", Json.money(Json.dec(shop, "highest_price")),
                "increase_way", Json.num(shop, "increase_way"), "increase_count", Json.num(shop, "increase_count"),
                "start_time", Json.time(shop, "start_time"), "end_time", Json.time(shop, "end_time"),
                "states", Json.time(shop, "end_time") > Store.now() ? 1 : 2,
                "auction_count", bids.size(), "total_bargain_money", Json.money(deposits),
                "classify", classify == null ? null : classify(classify),
                "is_collect", collected, "views_count", Json.num(shop, "views_count"),
                "total_num", Json.num(shop, "total_num"), "total_sales_num", Json.num(shop, "total_sales_num"),
                "info", Json.str(shop, "info"));
    }

    /** Bids on the shop, oldest first. */
    static List<JsonObject> bidsOf(Store s, int shopId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject bid : s.list("bids")) {
            if (Json.num(bid, "shop_id") == shopId) {
                list.add(bid);
            }
        }
        HomeApi.sortBy(list, "time", false);
        return list;
    }

    /** How much a bid raised the price: its price less the bid before it (or the base price). */
    static BigDecimal bidRaise(Store s, JsonObject bid) {
        int shopId = Json.num(bid, "shop_id");
        JsonObject shop = s.find("shops", shopId);
        BigDecimal before = shop == null ? BigDecimal.ZERO : Json.dec(shop, "base_price");
        long latest = Long.MIN_VALUE;
        for (JsonObject other : s.list("bids")) {
            long t = Json.time(other, "time");
            if (Json.num(other, "shop_id") == shopId && t < Json.time(bid, "time") && t > latest) {
                latest = t;
                before = Json.dec(other, "price");
            }
        }
        return Json.dec(bid, "price").subtract(before);
    }

    private static JsonObject classify(JsonObject c) {
        return Json.obj("id", Json.num(c, "id"), "name", Json.str(c, "name"), "only_vip", Json.num(c, "only_vip"));
    }
}
