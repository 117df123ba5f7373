package standin.api;

import standin.api.Store.Account;

/**
 * Sharing: the user's QR image (QrCode) that the share sheets send to WeChat. The image is a QR
 * code of the user's invite link (sign-up with the user as referrer), drawn when it is fetched.
 */
final class ShareApi {

    private ShareApi() {
    }

    static void register(ApiStandIn api) {
        api.get("api/app/QrCode", ShareApi::qrCode);
        api.get("qrcode/{id}.png", req -> {
            Account a = req.store.byId(Integer.parseInt(req.vars.get("id")));
            return a == null ? ApiStandIn.Blob.notFound() : new ApiStandIn.Blob("image/png", Images.qr(inviteLink(req.store, a)));
        });
    }

    /** The address of the user's QR image, under "qrCode" as GetShareImageBean reads it. */
    private static Object qrCode(Req req) {
        return Json.obj("qrCode", req.store.url("qrcode/" + req.user().id + ".png"));
    }

    /** The web sign-up page that registers a new user under this one (outside the app; not served here). */
    private static String inviteLink(Store s, Account a) {
        return s.url("invite?referrer_id=" + a.id);
    }
}
