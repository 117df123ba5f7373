package standin.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The mall (商城): its category tree, the user's cart count and the counts of the user's orders
 * by state.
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
        api.get("api/app/mall_shop/shop_cart/count", req -> {
            int count = 0;
            for (JsonObject line : req.store.ofUser("cart", req.user().id)) {
                count += Json.num(line, "count");
            }
            return Json.obj("count", count);
        });
        api.get("api/app/order/states_count", MallApi::orderStatesCount);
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
