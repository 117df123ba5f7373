package standin.api;

/**
 * My page: messages, collections, auction records, feedback, service accounts, the QR image.
 */
final class MineApi {

    private MineApi() {
    }

    static void register(ApiStandIn api) {
    }
}
