package standin.api;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import standin.api.Store.Account;

/**
 * PD and energy top-ups, exchanges, VIP, vouchers, the ledgers' histories and the team.
 * <p>
 * What is sold: the seed lists "paidian_shop" (id, paidian, price, bind_vip), "energy_shop" (id,
 * energy, price) and "vip_configs" (id, name, price, paidian: the fixed PD given with it, desc,
 * vip_grade 1 VIP / 2 diamond). down_order with shop_type 2 (PD), 3 (VIP) or 4 (energy) and a
 * package's shop_id makes an unpaid order of that kind (order_price, package_id, and
 * target_user_id when target_user is another user's mobile). When it is paid, the buyer or the
 * target gets the PD, VIP grade or energy, written to the ledgers. WeChat pay leaves it unpaid.
 * <p>
 * Ledger types. paidian_logs: 9 top-up, 16 topped up by another user, 17 fixed PD given with a
 * VIP grade, 10 PD exchanged into energy; energy_logs: 1 top-up, 6 topped up by another user,
 * 7 energy from PD. Vouchers: "coupon_logs" (user_id, coupon, desc, time), written by
 * {@link #coupon} whenever an account's coupon changes.
 * <p>
 * The team is the referral tree of Account.referrerId: children (childList) and their children
 * (grandsonList), counted the same way as the user data's recommend and grandson counts.
 */
final class WalletApi {

    static final int PD_TOP_UP = 9;
    static final int PD_BY_OTHER = 16;
    static final int PD_VIP_GIFT = 17;
    static final int PD_TO_ENERGY = 10;
    static final int ENERGY_TOP_UP = 1;
    static final int ENERGY_BY_OTHER = 6;
    static final int ENERGY_FROM_PD = 7;

    private WalletApi() {
    }

    static void register(ApiStandIn api) {
        api.get("api/app/vip/config", req -> Json.arr(req.store.list("vip_configs")));
        api.get("api/app/paidian_shop", req -> Json.arr(req.store.list("paidian_shop")));
        api.get("api/app/energy_shop/config", req -> Json.arr(req.store.list("energy_shop")));
        OrderApi.creator(2, (req, buyer) -> newOrder(req, buyer, 2, "paidian_shop"));
        OrderApi.creator(3, (req, buyer) -> newOrder(req, buyer, 3, "vip_configs"));
        OrderApi.creator(4, (req, buyer) -> newOrder(req, buyer, 4, "energy_shop"));
        OrderApi.onPaid(2, WalletApi::paidPaidian);
        OrderApi.onPaid(3, WalletApi::paidVip);
        OrderApi.onPaid(4, WalletApi::paidEnergy);
        api.post("api/app/exchange/PaidianToEnergy", WalletApi::paidianToEnergy);
        api.get("api/app/paidianLog", req -> ledger(req, "paidian_logs", "paidian"));
        api.get("api/app/user/energy_log", req -> ledger(req, "energy_logs", "energy"));
        api.get("api/app/order/vip_log", WalletApi::vipLog);
        api.get("api/app/mall_shop/coupon/log", req -> ledger(req, "coupon_logs", "coupon"));
        api.post("api/app/mall_shop/coupon/present", WalletApi::presentCoupon);
        api.get("api/app/childList", WalletApi::childList);
        api.get("api/app/grandsonList", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (Account child : children(req.store, req.user().id)) {
                for (Account grandchild : children(req.store, child.id)) {
                    rows.add(member(req.store, grandchild));
                }
            }
            return Json.page(rows, req.intParam("page", 1));
        });
    }

    /**
     * Changes the user's vouchers by {@code change} and writes it to the coupon_logs ledger, which
     * mall_shop/coupon/log reads back. Every change of Account.coupon goes through here.
     */
    static void coupon(Store s, Account a, BigDecimal change, String desc) {
        a.coupon = a.coupon.add(change);
        s.add("coupon_logs", Json.obj("user_id", a.id, "coupon", Json.money(change), "desc", desc, "time", Store.now()));
    }

    // ------------------------------------------------------------------ top-ups and VIP

    /** An unpaid order for the package of the list; target_user (a mobile) names who gets it. */
    private static JsonObject newOrder(Req req, Account buyer, int shopType, String list) {
        JsonObject pack = req.store.find(list, req.intParam("shop_id", 0));
        if (pack == null) {
            throw ApiError.bad("套餐不存在");
        }
        String mobile = req.text("target_user");
        Account target = mobile.isEmpty() ? buyer : req.store.byMobile(mobile);
        if (target == null) {
            throw ApiError.bad("该用户不存在");
        }
        JsonObject order = OrderApi.newOrder(req.store, buyer, shopType);
        order.addProperty("order_price", Json.money(Json.dec(pack, "price")));
        order.addProperty("package_id", Json.num(pack, "id"));
        order.addProperty("target_user_id", target == buyer ? 0 : target.id);
        return order;
    }

    /** Who a paid order is for: its target, or else its buyer. */
    private static Account receiver(Store s, JsonObject order) {
        int target = Json.num(order, "target_user_id");
        return s.byId(target != 0 ? target : Json.num(order, "user_id"));
    }

    /** "充值" for one's own order, "NAME代充" for one paid by another user. */
    private static String how(Store s, JsonObject order) {
        return Json.num(order, "target_user_id") == 0 ? "充值" : s.byId(Json.num(order, "user_id")).nickname + "代充";
    }

    private static void paidPaidian(Store s, JsonObject order) {
        int pd = Json.num(s.find("paidian_shop", Json.num(order, "package_id")), "paidian");
        s.paidian(receiver(s, order), BigDecimal.valueOf(pd),
                Json.num(order, "target_user_id") == 0 ? PD_TOP_UP : PD_BY_OTHER, how(s, order) + pd + "PD");
    }

    private static void paidEnergy(Store s, JsonObject order) {
        int energy = Json.num(s.find("energy_shop", Json.num(order, "package_id")), "energy");
        s.energy(receiver(s, order), energy,
                Json.num(order, "target_user_id") == 0 ? ENERGY_TOP_UP : ENERGY_BY_OTHER, how(s, order) + energy + "能量");
    }

    /** The receiver gets the tier's grade (never a lower one) and its fixed PD (固定资产). */
    private static void paidVip(Store s, JsonObject order) {
        JsonObject tier = s.find("vip_configs", Json.num(order, "package_id"));
        Account to = receiver(s, order);
        to.vipGrade = Math.max(to.vipGrade, Json.num(tier, "vip_grade"));
        BigDecimal gift = Json.dec(tier, "paidian");
        if (gift.signum() > 0) {
            to.freezePaidian = to.freezePaidian.add(gift);
            s.add("paidian_logs", Json.obj("user_id", to.id, "type", PD_VIP_GIFT, "paidian", Json.money(gift),
                    "desc", "开通" + Json.str(tier, "name") + "赠送固定资产", "time", Store.now()));
        }
    }

    /** One PD (of the active PD) for one energy. */
    private static Object paidianToEnergy(Req req) {
        Account a = req.user();
        int input = req.intParam("input", 0);
        if (input <= 0) {
            throw ApiError.bad("请输入有效值");
        }
        req.store.paidian(a, BigDecimal.valueOf(-input), PD_TO_ENERGY, "兑换" + input + "能量");
        req.store.energy(a, input, ENERGY_FROM_PD, input + "拍点兑换");
        return null;
    }

    /** The VIP orders the user paid, for themselves or for another user, newest first. */
    private static Object vipLog(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : req.store.ofUser("orders", req.user().id)) {
            if (Json.num(o, "down_type") == 3 && Json.num(o, "pay_states") == 8) {
                Account target = req.store.byId(Json.num(o, "target_user_id"));
                rows.add(Json.obj("vip_name", Json.str(req.store.find("vip_configs", Json.num(o, "package_id")), "name"),
                        "target_user", target == null ? 0 : target.id,
                        "target_username", target == null ? "" : target.nickname, "pay_time", Json.time(o, "pay_time")));
            }
        }
        return Json.page(newestFirst(rows, "pay_time"), req.intParam("page", 1));
    }

    // ------------------------------------------------------------------ ledgers

    /**
     * The user's rows of a ledger, newest first, a page of them: type is a list such as "9,16,17"
     * ("0" the reward types, "" all), date a day yyyy-MM-dd ("" any day). Rows read as
     * PaiDianHistoryBean, EnergyLogBean and CouponLogBean do: id, the amount, desc, created_at.
     */
    private static Object ledger(Req req, String list, String amount) {
        List<String> types = Arrays.asList(req.text("type").split(","));
        if (types.equals(Collections.singletonList("0"))) {
            types = new ArrayList<>();
            for (int type : AccountApi.REWARD_TYPES) {
                types.add(String.valueOf(type));
            }
        }
        String date = req.text("date");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject log : req.store.ofUser(list, req.user().id)) {
            long time = Json.time(log, "time");
            if ((req.text("type").isEmpty() || types.contains(Json.str(log, "type")))
                    && (date.isEmpty() || day.format(new Date(time * 1000)).equals(date))) {
                rows.add(Json.obj("id", Json.num(log, "id"), amount, Json.str(log, amount), "desc", Json.str(log, "desc"),
                        "created_at", time));
            }
        }
        return Json.page(newestFirst(rows, "created_at"), req.intParam("page", 1));
    }

    /** Rows by the time key, newest first; rows of the same second, the last written first. */
    private static List<JsonObject> newestFirst(List<JsonObject> rows, String key) {
        Collections.reverse(rows);
        HomeApi.sortBy(rows, key, true);
        return rows;
    }

    // ------------------------------------------------------------------ vouchers

    /** Gives vouchers to the user of the mobile target_user, after the pay password. */
    private static Object presentCoupon(Req req) {
        Account a = req.user();
        if (a.payPassword.isEmpty()) {
            throw ApiError.bad("请先设置支付密码");
        }
        if (!a.payPassword.equals(req.text("pay_password"))) {
            throw ApiError.bad("支付密码错误");
        }
        Account to = req.store.byMobile(req.text("target_user"));
        if (to == null) {
            throw ApiError.bad("该用户不存在");
        }
        if (to == a) {
            throw ApiError.bad("不能赠送给自己");
        }
        BigDecimal coupon;
        try {
            coupon = new BigDecimal(req.text("coupon")).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw ApiError.bad("请输入代金券");
        }
        if (coupon.signum() <= 0) {
            throw ApiError.bad("代金券不能为0");
        }
        if (coupon.compareTo(a.coupon) > 0) {
            throw ApiError.bad("代金券不足");
        }
        coupon(req.store, a, coupon.negate(), "赠送给" + to.nickname);
        coupon(req.store, to, coupon, a.nickname + "赠送");
        return null;
    }

    // ------------------------------------------------------------------ team

    /**
     * The children of user_id (the user, or one of the user's children), of vip_grade (0 any),
     * whose nickname or mobile holds the keyword.
     */
    private static Object childList(Req req) {
        Account me = req.user();
        Account parent = req.store.byId(req.intParam("user_id", me.id));
        if (parent == null || parent != me && parent.referrerId != me.id) {
            throw ApiError.bad("只能查看自己的团队");
        }
        int grade = req.intParam("vip_grade", 0);
        String keyword = req.text("keyword");
        List<JsonObject> rows = new ArrayList<>();
        for (Account c : children(req.store, parent.id)) {
            if ((grade == 0 || c.vipGrade == grade) && (c.nickname.contains(keyword) || c.mobile.contains(keyword))) {
                rows.add(member(req.store, c));
            }
        }
        return Json.page(rows, req.intParam("page", 1));
    }

    /** The users whom the user referred, newest first. */
    private static List<Account> children(Store s, int userId) {
        List<Account> out = new ArrayList<>();
        for (Account a : s.accounts) {
            if (a.referrerId == userId) {
                out.add(a);
            }
        }
        Collections.sort(out, (x, y) -> Long.compare(y.createdAt, x.createdAt));
        return out;
    }

    /** A team member as NextUserBean reads it: public data, joining time, children, bid raises. */
    private static JsonObject member(Store s, Account a) {
        BigDecimal raised = BigDecimal.ZERO;
        for (JsonObject bid : s.list("bids")) {
            if (Json.num(bid, "user_id") == a.id) {
                raised = raised.add(ShopApi.bidRaise(s, bid));
            }
        }
        JsonObject o = AccountApi.publicUser(s, a);
        o.addProperty("created_at", a.createdAt);
        o.addProperty("child_count", String.valueOf(children(s, a.id).size()));
        o.addProperty("total_add_price", Json.money(raised));
        return o;
    }
}
