package standin.api;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The user's addresses, kept in the "addresses" list (user_id, user_name, mobile, consignee, the
 * detail line, region_lv1..3, the region ids the city picker sends, and is_default, set on one
 * address of a user at most). Region ids are checked against the "regions" table (id, name,
 * parent). Answers carry the region names in region_lv1..3 and region_name, and the ids in
 * address_json, as AddAddressActivity reads them.
 */
final class AddressApi {

    private AddressApi() {
    }

    static void register(ApiStandIn api) {
        api.get("api/app/address", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : req.store.ofUser("addresses", req.user().id)) {
                list.add(answer(req.store, a));
            }
            return Json.obj("list", Json.arr(list));
        });
        api.post("api/app/address", req -> {
            JsonObject row = Json.obj("user_id", req.user().id, "is_default", 0);
            fill(req, row);
            return answer(req.store, req.store.add("addresses", row));
        });
        api.get("api/app/address/{id}", req -> answer(req.store, own(req, req.vars.get("id"))));
        api.patch("api/app/address/{id}", req -> {
            JsonObject row = own(req, req.vars.get("id"));
            fill(req, row);
            return answer(req.store, row);
        });
        api.delete("api/app/address/{id}", req -> {
            req.store.remove("addresses", own(req, req.vars.get("id")));
            return null;
        });
        api.get("api/app/address/is_def/address_id={address_id}", req -> {
            JsonObject chosen = own(req, req.vars.get("address_id"));
            for (JsonObject a : req.store.ofUser("addresses", req.user().id)) {
                a.addProperty("is_default", a == chosen ? 1 : 0);
            }
            return null;
        });
    }

    /** The user's address of this id, or "地址不存在" (also for another user's address). */
    private static JsonObject own(Req req, String id) {
        JsonObject row = id.matches("\\d+") ? req.store.find("addresses", Integer.parseInt(id)) : null;
        if (row == null || Json.num(row, "user_id") != req.user().id) {
            throw ApiError.bad("地址不存在");
        }
        return row;
    }

    /** Checks the fields of an add or an update, each as the app's own form does, and stores them. */
    private static void fill(Req req, JsonObject row) {
        String[][] fields = {{"user_name", "收货人不能为空"}, {"mobile", "联系电话不能为空"}, {"consignee", "详细地址必须填写"}};
        for (String[] f : fields) {
            if (req.text(f[0]).isEmpty()) {
                throw ApiError.bad(f[1]);
            }
        }
        // Each level must be a region under the one above it (the province under none).
        String parent = "";
        for (int lv = 1; lv <= 3; lv++) {
            JsonObject region = region(req.store, req.text("region_lv" + lv));
            if (region == null || !Json.str(region, "parent").equals(parent)) {
                throw ApiError.bad("请选择所在地区");
            }
            parent = Json.str(region, "id");
        }
        for (String key : new String[]{"user_name", "mobile", "consignee", "region_lv1", "region_lv2", "region_lv3"}) {
            row.addProperty(key, req.text(key));
        }
    }

    private static JsonObject region(Store s, String id) {
        for (JsonObject r : s.list("regions")) {
            if (Json.str(r, "id").equals(id)) {
                return r;
            }
        }
        return null;
    }

    /** An address as AddressBean reads it. */
    static JsonObject answer(Store s, JsonObject a) {
        String[] names = new String[3];
        JsonObject ids = new JsonObject();
        for (int lv = 1; lv <= 3; lv++) {
            String id = Json.str(a, "region_lv" + lv);
            JsonObject region = region(s, id);
            names[lv - 1] = region == null ? "" : Json.str(region, "name");
            ids.addProperty("region_lv" + lv, id);
        }
        return Json.obj("id", Json.num(a, "id"), "user_name", Json.str(a, "user_name"),
                "mobile", Json.str(a, "mobile"), "consignee", Json.str(a, "consignee"),
                "region_name", names[0] + " " + names[1] + " " + names[2] + " " + Json.str(a, "consignee"),
                "region_lv1", names[0], "region_lv2", names[1], "region_lv3", names[2],
                "address_json", Json.GSON.toJson(Json.arr(Collections.singletonList(ids))),
                "is_default", Json.num(a, "is_default"));
    }
}
