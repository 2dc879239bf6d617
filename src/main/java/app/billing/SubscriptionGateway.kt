/*
 * Maps the integer gateway code that comes with a subscription to a named payment channel.
 */
package app.billing

enum class SubscriptionGateway(val gateway: Int) {
    NO_GATEWAY(0),
    ANDROID(1),
    APPLE(2),
    PAGARME(3),
    MOIP(4),
    PAYPAL(5),
    WEB(6),
    ;

    companion object {
        /**
         * Scans values() in declaration order and returns the first entry whose code matches. For
         * example, 3 gives PAGARME and 0 gives NO_GATEWAY rather than the fallback.
         */
        fun getSubscriptionGatewayByGateway(gateway: Int): SubscriptionGateway {
            for (subsgat in SubscriptionGateway.values()) {
                if (subsgat.gateway == gateway) {
                    return subsgat
                }
            }
            // Unknown gateway values fall back to WEB
            return SubscriptionGateway.WEB
        }
    }
}
