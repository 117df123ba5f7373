package standin.api;

/**
 * Orders and their payment: down_order, WeChat pay (answering unpaid, the WeChat app being absent), PD pay with the pay password, the order check.
 */
final class OrderApi {

    private OrderApi() {
    }

    static void register(ApiStandIn api) {
    }
}
