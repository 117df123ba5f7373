package standin.api;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.api.Store.Account;

/**
 * The auction catalogue (拍拍 type 2, 秒杀 type 1): its categories, the list of running and coming
 * auctions, and the shop as ShopBean reads it, with price and bid count from the bids.
 */
final class ShopApi {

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

    /** A seed shop as ShopBean reads it; is_collect from the viewer's collections (type 1), 0 when logged out. */
    static JsonObject shop(Store s, JsonObject shop, Account viewer) {
        int id = Json.num(shop, "id");
        List<JsonObject> bids = bidsOf(s, id);
        BigDecimal price = bids.isEmpty() ? Json.dec(shop, "base_price")
                : Json.dec(bids.get(bids.size() - 1), "price");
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
                "base_price", Json.money(Json.dec(shop, "base_price")), "price", Json.money(price),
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
