package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.api.Store.Account;

/**
 * My page: the user's messages and their read state, collections, auction records, feedback and
 * the service accounts.
 */
final class MineApi {

    private MineApi() {
    }

    static void register(ApiStandIn api) {
        api.get("api/app/message/list", MineApi::messageList);
        api.get("api/app/message/info/{id}", req -> {
            JsonObject m = ownMessage(req);
            m.addProperty("is_read", 1);
            return message(m);
        });
        api.delete("api/app/message/del/{id}", req -> {
            req.store.remove("messages", ownMessage(req));
            return null;
        });
        api.get("api/app/collection/all_list", MineApi::collections);
        api.get("api/app/auctionRecord", MineApi::auctionRecords);
        api.post("api/app/feedbackadd", MineApi::feedback);
        api.get("api/app/customerservice", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : req.store.list("customer_service")) {
                list.add(Json.obj("service_number", Json.str(c, "service_number"),
                        "qr_code", req.store.url(Json.str(c, "qr_code"))));
            }
            return Json.obj("list", Json.arr(list));
        });
    }

    // ------------------------------------------------------------------ messages

    /** The user's messages of the message_classify (1 system, 2 orders), newest first, one page. */
    private static Object messageList(Req req) {
        int classify = req.intParam("message_classify", 1);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject m : req.store.ofUser("messages", req.user().id)) {
            if (Json.num(m, "message_classify") == classify) {
                mine.add(m);
            }
        }
        HomeApi.sortBy(mine, "created_at", true);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : mine) {
            list.add(message(m));
        }
        return Json.page(list, req.intParam("page", 1));
    }

    /** The message of the path's id; another user's counts as missing. */
    private static JsonObject ownMessage(Req req) {
        JsonObject m = req.store.find("messages", Integer.parseInt(req.vars.get("id")));
        if (m == null || Json.num(m, "user_id") != req.user().id) {
            throw ApiError.bad("消息不存在");
        }
        return m;
    }

    /** A message as MessageBean reads it. */
    private static JsonObject message(JsonObject m) {
        return Json.obj("id", Json.num(m, "id"), "message_title", Json.str(m, "message_title"),
                "message_info", Json.str(m, "message_info"), "message_classify", Json.num(m, "message_classify"),
                "is_read", Json.num(m, "is_read"), "created_at", Json.time(m, "created_at"));
    }

    // ------------------------------------------------------------------ collections

    /**
     * The user's collections, latest first, in the one "shop" group CollectionAllBean reads. A
     * row's rec_id names an auction (shops); a row of type 3, or a rec_id that is no auction,
     * names a mall product (mall_shops), shown with ShopBean type 3.
     */
    private static Object collections(Req req) {
        Account a = req.user();
        List<JsonObject> rows = req.store.ofUser("collections", a.id);
        Collections.reverse(rows);
        List<JsonObject> data = new ArrayList<>();
        for (JsonObject c : rows) {
            int recId = Json.num(c, "rec_id");
            JsonObject auction = Json.num(c, "type") == 3 ? null : req.store.find("shops", recId);
            JsonObject mall = auction == null ? req.store.find("mall_shops", recId) : null;
            JsonObject shop = auction != null ? ShopApi.shop(req.store, auction, a)
                    : mall != null ? mallShop(req.store, mall, a) : null;
            data.add(Json.obj("id", Json.num(c, "id"), "type", Json.num(c, "type"), "rec_id", recId,
                    "user_id", a.id, "shop", shop));
        }
        return Json.obj("shop", Json.obj("type", 1, "type_name", "商品", "data", Json.arr(data)));
    }

    /** A collected mall product as the mall lists show it, of type 3 for the mall tab. */
    private static JsonObject mallShop(Store s, JsonObject mall, Account viewer) {
        JsonObject o = MallApi.shopBean(s, mall, viewer);
        o.addProperty("type", 3);
        o.addProperty("is_collect", 1);
        return o;
    }

    // ------------------------------------------------------------------ auction records

    /**
     * One row per auction the user bid on (classify_id 0 takes all), the latest bid first: the
     * auction as it stands, the user's best bid (price), the deposits they paid and whether they
     * won (ended with their bid the last).
     */
    private static Object auctionRecords(Req req) {
        Account a = req.user();
        int classify = req.intParam("classify_id", 0);
        Map<Integer, List<JsonObject>> byShop = new LinkedHashMap<>();
        List<JsonObject> bids = req.store.ofUser("bids", a.id);
        HomeApi.sortBy(bids, "time", true);
        for (JsonObject bid : bids) {
            int shopId = Json.num(bid, "shop_id");
            if (!byShop.containsKey(shopId)) {
                byShop.put(shopId, new ArrayList<JsonObject>());
            }
            byShop.get(shopId).add(bid);
        }
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<Integer, List<JsonObject>> e : byShop.entrySet()) {
            JsonObject seed = req.store.find("shops", e.getKey());
            if (seed == null || classify != 0 && Json.num(seed, "classify_id") != classify) {
                continue;
            }
            JsonObject shop = ShopApi.shop(req.store, seed, a);
            BigDecimal best = BigDecimal.ZERO;
            BigDecimal deposits = BigDecimal.ZERO;
            for (JsonObject bid : e.getValue()) {
                best = best.max(Json.dec(bid, "price"));
                deposits = deposits.add(Json.dec(bid, "bargain_money"));
            }
            List<JsonObject> all = ShopApi.bidsOf(req.store, e.getKey());
            boolean won = Json.num(shop, "states") == 2 && Json.num(all.get(all.size() - 1), "user_id") == a.id;
            list.add(Json.obj("id", Json.num(e.getValue().get(0), "id"), "shop_id", e.getKey(), "user_id", a.id,
                    "name", Json.str(shop, "name"), "cover_img", Json.str(shop, "cover_img"),
                    "price", Json.money(best), "shop_price", Json.str(shop, "price"),
                    "refer_price", Json.str(shop, "refer_price"),
                    "start_time", Json.time(shop, "start_time"), "end_time", Json.time(shop, "end_time"),
                    "states", Json.num(shop, "states"), "auction_count", Json.num(shop, "auction_count"),
                    "views_count", Json.num(shop, "views_count"), "is_collect", Json.num(shop, "is_collect"),
                    "is_win", won ? 1 : 0, "bargain_money", Json.money(deposits)));
        }
        return Json.page(list, req.intParam("page", 1));
    }

    // ------------------------------------------------------------------ feedback

    /** Keeps the feedback (feedbacks: text, mobile, email, the uploaded image URLs as a JSON array). */
    private static Object feedback(Req req) {
        Account a = req.user();
        if (req.text("feedback_info").isEmpty()) {
            throw ApiError.bad("内容不能为空");
        }
        if (req.text("mobile").isEmpty()) {
            throw ApiError.bad("电话不能为空");
        }
        JsonElement images = req.text("feedback_img").isEmpty() ? new JsonArray()
                : JsonParser.parseString(req.text("feedback_img"));
        req.store.add("feedbacks", Json.obj("user_id", a.id, "feedback_info", req.text("feedback_info"),
                "feedback_img", images, "mobile", req.text("mobile"), "email", req.text("email"),
                "time", Store.now()));
        return null;
    }
}
