/*
 * Abstract presenter for the subscription screen that drives a SubscriptionView through Play
 * Billing types. It launches purchase flows, handles and updates purchases, restores them and
 * shows SKU details.
 */
package app.premium.subscription

import app.billing.PremiumProduct
import app.util2.BasePresenter
import base.ToolbarActivity
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

abstract class PremiumPresenter : BasePresenter<SubscriptionView>() {

    abstract fun launchBillingFlow(
        activity: ToolbarActivity
    )

    /**
     * Variant of launchBillingFlow that targets a specific plan by its numeric id.
     */
    abstract fun launchBillingFlowForPlan(
        activity: ToolbarActivity,
        planId: Int
    )

    abstract fun showBillingResult(
        premiumProduct: PremiumProduct
    )

    abstract fun handlePurchase(
        purchase: Purchase
    )

    abstract fun updatePurchase(
        purchase: Purchase,
        isSuccess: Boolean
    )

    abstract fun restorePurchases()

    abstract fun updateStatus(
        autoRenewing: Int
    )

    abstract fun showProductDetails(
        activity: ToolbarActivity,
        skuDetailsList: List<SkuDetails>
    )

    /**
     * The empty companion object lets companion extensions be declared on this type.
     */
    companion object
}
