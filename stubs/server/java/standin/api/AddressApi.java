package standin.api;

/**
 * The user's addresses.
 */
final class AddressApi {

    private AddressApi() {
    }

    static void register(ApiStandIn api) {
    }
}
