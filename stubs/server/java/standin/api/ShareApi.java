package standin.api;

/**
 * Sharing: the user's QR image (QrCode) that the share sheets send to WeChat.
 */
final class ShareApi {

    private ShareApi() {
    }

    static void register(ApiStandIn api) {
    }
}
