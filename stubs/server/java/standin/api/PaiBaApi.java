package standin.api;

/**
 * The PaiBa community: posts, comments, replies and likes.
 */
final class PaiBaApi {

    private PaiBaApi() {
    }

    static void register(ApiStandIn api) {
    }
}
