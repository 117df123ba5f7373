package standin.api;

/**
 * PD and energy top-ups, exchanges, VIP, vouchers, the ledgers' histories and the team.
 */
final class WalletApi {

    private WalletApi() {
    }

    static void register(ApiStandIn api) {
    }
}
