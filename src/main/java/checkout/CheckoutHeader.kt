/*
 * Holds a CheckoutHeaderMapper and a fixed header key string, both private.
 */
package checkout

class CheckoutHeader(
    private val mapper: CheckoutHeaderMapper,
) {

    private val header = "checkout_header"
}
