package standin.api;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's addresses.
 */
final class AddressApi {

    private AddressApi() {
    }

    static void register(ApiStandIn api) {
        api.get("api/app/address", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : req.store.ofUser("addresses", req.user().id)) {
                list.add(OrderApi.address(req.store, a.get("user_id").getAsInt(), a.get("id").getAsInt()));
            }
            return Json.obj("list", Json.arr(list));
        });
    }
}
