/*
 * Callbacks a presenter uses to drive the subscription screen: progress and retry states, product
 * and price display, countdowns, purchase flows, promotion styling and closing.
 */
package app.premium.subscription

import app.billing.PremiumProduct
import app.util2.PresenterView
import base.ToolbarActivity

interface SubscriptionView : PresenterView {

    fun hideProgress()

    fun showRetry()

    fun showSuccess()

    /**
     * success defaults to false, so callers that only show the remaining days can omit it.
     */
    fun showRemainingSubscription(
        remainingDays: Long,
        success: Boolean = false
    )

    fun showProducts(
        products: List<PremiumProduct>
    )

    /**
     * Receives a duration already split into day, hour, minute and second parts.
     */
    fun showCountdown(
        days: Long,
        hours: Long,
        minutes: Long,
        seconds: Long
    )

    fun showTitle(
        title: String
    )

    fun showPurchaseFailure(
        premiumProduct: PremiumProduct
    )

    fun setButtonEnabled(
        enabled: Boolean
    )

    fun setPromotionLayout(
        layout: Int
    )

    fun setTextSize(
        size: Int
    )

    fun showPrice(
        price: String?,
        cycle: String?
    )

    fun showPurchaseFlow(
        activity: ToolbarActivity,
        premiumProduct: PremiumProduct
    )

    fun dismissDialog()

    fun showMessage(
        message: String?
    )

    fun closeScreen()

    fun showPromotionDialog()

    fun applyStyle(
        style: PremiumPromotionStyle,
        text: PremiumPromotionText
    )

    /**
     * Like showPurchaseFlow, but also passes the promotion texts to use.
     */
    fun showPurchaseWithText(
        activity: ToolbarActivity,
        premiumProduct: PremiumProduct,
        text: PremiumPromotionText
    )
}
