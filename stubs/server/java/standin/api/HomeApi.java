package standin.api;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import standin.api.Store.Account;

/**
 * The home screen and what MainActivity asks at start: banners, recommended auctions, pop-up
 * activities, the update check, the rankings, lottery winners; and the seed's pictures.
 */
final class HomeApi {

    private static final long DAY = 24 * 3600;

    private HomeApi() {
    }

    static void register(ApiStandIn api) {
        api.post("api/app/banner/list", HomeApi::banners);
        api.get("api/app/recommend", HomeApi::recommend);
        api.get("api/app/activity", HomeApi::activities);
        api.get("api/app/getVersion/type={type}", HomeApi::version);
        api.get("api/app/rankList", HomeApi::rankList);
        api.get("api/app/topTen", HomeApi::topTen);
        api.get("api/app/lottery/recordList", HomeApi::lotteryRecords);
        api.get("static/{name}.png", req -> new ApiStandIn.Blob("image/png", Images.picture(req.vars.get("name"))));
    }

    /** Banners of the place (1 home), in their sorc order. */
    private static Object banners(Req req) {
        int place = req.intParam("place", 1);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : req.store.list("banners")) {
            if (Json.num(b, "place") == place) {
                list.add(Json.obj("id", Json.num(b, "id"), "title", Json.str(b, "title"),
                        "banner_img", req.store.url(Json.str(b, "banner_img")),
                        "third_id", Json.str(b, "third_id"), "type", Json.num(b, "type"),
                        "sorc", Json.num(b, "sorc")));
            }
        }
        sortBy(list, "sorc", false);
        return Json.obj("list", Json.arr(list));
    }

    /**
     * Recommended auctions of the place; classify_id 0 takes every category. day_offset picks the
     * day (0 today, 1 tomorrow): an auction is listed when it runs at some time of that day.
     */
    private static Object recommend(Req req) {
        int place = req.intParam("place", 1);
        int classify = req.intParam("classify_id", 0);
        long dayStart = startOfDay() + req.intParam("day_offset", 0) * DAY;
        Account viewer = req.userOrNull();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : req.store.list("recommends")) {
            JsonObject shop = req.store.find("shops", Json.num(r, "shop_id"));
            if (Json.num(r, "place") != place || shop == null
                    || classify != 0 && Json.num(shop, "classify_id") != classify
                    || Json.time(shop, "start_time") >= dayStart + DAY || Json.time(shop, "end_time") <= dayStart) {
                continue;
            }
            list.add(Json.obj("id", Json.num(r, "id"), "shop", ShopApi.shop(req.store, shop, viewer)));
        }
        return Json.obj("list", Json.arr(list));
    }

    /** Pop-up activities running now. */
    private static Object activities(Req req) {
        long now = Store.now();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : req.store.list("activities")) {
            if (Json.time(a, "start_time") <= now && now < Json.time(a, "end_time")) {
                list.add(Json.obj("id", Json.num(a, "id"), "type", Json.num(a, "type"),
                        "title", Json.str(a, "title"), "image", req.store.url(Json.str(a, "image")),
                        "start_time", Json.time(a, "start_time"), "end_time", Json.time(a, "end_time"),
                        "target_ids", Json.str(a, "target_ids"), "url", Json.str(a, "url")));
            }
        }
        return Json.arr(list);
    }

    /** Latest version of the platform (type 2 Android), under "version_list" as the UpdateParser reads. */
    private static Object version(Req req) {
        for (JsonObject v : req.store.list("versions")) {
            if (Json.str(v, "type").equals(req.vars.get("type"))) {
                return Json.obj("version_list", Json.obj(
                        "apk_address", req.store.url(Json.str(v, "apk_address")),
                        "is_force_update", Json.str(v, "is_force_update"),
                        "version_code", Json.str(v, "version_code"),
                        "version_detail", Json.str(v, "version_detail"),
                        "version_name", Json.str(v, "version_name")));
            }
        }
        throw ApiError.bad("没有该平台的版本信息");
    }

    /**
     * Bidders of the period (by_type 1 day, 2 week, 3 month, 0 all), most bids first: bid count,
     * total of their price raises, and their 加价奖励 (PD log type 2) in the period. user_type 1
     * keeps VIPs, 0 the others; absent keeps everyone.
     */
    private static Object rankList(Req req) {
        long since = periodStart(req.intParam("by_type", 0));
        String userType = req.text("user_type");
        Store s = req.store;
        List<JsonObject> list = new ArrayList<>();
        for (Account a : s.accounts) {
            if (userType.equals("1") && a.vipGrade == 0 || userType.equals("0") && a.vipGrade > 0) {
                continue;
            }
            int count = 0;
            BigDecimal raised = BigDecimal.ZERO;
            for (JsonObject bid : s.ofUser("bids", a.id)) {
                if (Json.time(bid, "time") >= since) {
                    count++;
                    raised = raised.add(ShopApi.bidRaise(s, bid));
                }
            }
            if (count > 0) {
                list.add(Json.obj("user_id", a.id, "user_nickname", a.nickname, "user_avatar", s.url(a.avatar),
                        "is_vip", a.vipGrade > 0 ? 1 : 0, "auction_count", count,
                        "auction_price_total", Json.money(raised), "total_paidian", Json.money(pdSum(s, a, since, 2))));
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                int byCount = Json.num(y, "auction_count") - Json.num(x, "auction_count");
                return byCount != 0 ? byCount : Json.dec(y, "total_paidian").compareTo(Json.dec(x, "total_paidian"));
            }
        });
        return Json.obj("list", Json.arr(list));
    }

    /** The ten users with most direct referrals, with their referral rewards (PD log types 3 and 5). */
    private static Object topTen(Req req) {
        Store s = req.store;
        List<JsonObject> list = new ArrayList<>();
        for (Account a : s.accounts) {
            int referrals = 0;
            for (Account c : s.accounts) {
                referrals += c.referrerId == a.id ? 1 : 0;
            }
            if (referrals > 0) {
                list.add(Json.obj("user_id", a.id, "user_nickname", a.nickname, "avatar", s.url(a.avatar),
                        "is_vip", a.vipGrade > 0 ? 1 : 0, "recommend_count", referrals,
                        "rewards", Json.money(pdSum(s, a, Long.MIN_VALUE, 3).add(pdSum(s, a, Long.MIN_VALUE, 5)))));
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                int byCount = Json.num(y, "recommend_count") - Json.num(x, "recommend_count");
                return byCount != 0 ? byCount : Json.dec(y, "rewards").compareTo(Json.dec(x, "rewards"));
            }
        });
        return Json.obj("list", Json.arr(list.subList(0, Math.min(10, list.size()))));
    }

    /** Lottery winners, newest first, by page. */
    private static Object lotteryRecords(Req req) {
        Store s = req.store;
        List<JsonObject> records = s.list("lottery_records");
        sortBy(records, "time", true);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : records) {
            JsonObject prize = s.find("prizes", Json.num(r, "prize_id"));
            Account a = s.byId(Json.num(r, "user_id"));
            list.add(Json.obj("id", Json.num(r, "id"),
                    "prize_name", prize == null ? "" : Json.str(prize, "name"),
                    "paidian_num", prize == null ? "0.00" : Json.money(Json.dec(prize, "paidian")),
                    "created_at", Json.time(r, "time"),
                    "user_info", a == null ? null : AccountApi.publicUser(s, a)));
        }
        return Json.page(list, req.intParam("page", 1));
    }

    // ------------------------------------------------------------------ shared

    /** PD the user got from logs of the type since the time. */
    private static BigDecimal pdSum(Store s, Account a, long since, int type) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject log : s.ofUser("paidian_logs", a.id)) {
            if (Json.num(log, "type") == type && Json.time(log, "time") >= since) {
                sum = sum.add(Json.dec(log, "paidian"));
            }
        }
        return sum;
    }

    private static long startOfDay() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    /** Start of the ranking period: 1 today, 2 this week (from Monday), 3 this month, 0 all time. */
    private static long periodStart(int byType) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startOfDay() * 1000);
        switch (byType) {
            case 0:
                return Long.MIN_VALUE; // seed times may be below 0 when the clock starts near 0 (Robolectric)
            case 1:
                break;
            case 2:
                c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
                break;
            case 3:
                c.set(Calendar.DAY_OF_MONTH, 1);
                break;
            default:
                throw ApiError.bad("榜单类型不正确");
        }
        return c.getTimeInMillis() / 1000;
    }

    static void sortBy(List<JsonObject> list, final String key, final boolean descending) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                int c = Long.compare(Json.time(x, key), Json.time(y, key));
                return descending ? -c : c;
            }
        });
    }
}
