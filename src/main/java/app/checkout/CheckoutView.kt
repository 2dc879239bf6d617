/*
 * Declares the display callbacks a checkout presenter drives: validation errors, loading state,
 * product and price display, and the outcome of a purchase. The two price methods take the same
 * arguments; the caller picks one of them based on how the checkout is presented.
 */
package app.checkout

import app.billing.PagarMeProduct
import app.billing.SubscriptionPeriod
import java.math.BigDecimal

interface CheckoutView {

    fun showInvalidCvvError()

    fun showPurchaseSuccess()

    fun showGenericError()

    fun showProductNotFound()

    fun showPaymentReference(reference: String)

    fun showInvalidHolderNameError()

    fun showLoading()

    fun hideLoading()

    fun showInvalidCardNumberError()

    fun showInvalidExpirationError()

    /**
     * cardColor may be null, so implementations need a fallback for it.
     */
    fun showFullscreenPrice(
        price: BigDecimal,
        period: SubscriptionPeriod,
        isCardEnabled: Boolean,
        cardColor: String?
    )

    fun showProduct(product: PagarMeProduct?)

    fun showBottomSheetPrice(
        price: BigDecimal,
        period: SubscriptionPeriod,
        isCardEnabled: Boolean,
        cardColor: String?
    )
}
