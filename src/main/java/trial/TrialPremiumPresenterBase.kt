/*
 * Presenter contract for the trial premium screen, typed to TrialPremiumView. It covers the user
 * actions (subscribe, know more, rules, messages) and two billing callbacks that deliver product
 * details and purchase outcomes.
 */
package trial

import base.ToolbarActivity
import app.util2.BasePresenter
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

abstract class TrialPremiumPresenterBase : BasePresenter<TrialPremiumView>() {
    abstract fun onSubscriptionPressed(activity: ToolbarActivity)
    abstract fun onKnowMoreClicked()
    abstract fun onRulesClicked()
    abstract fun onMessageReceived(messageId: Int)

    abstract fun onSkuDetailsLoaded(skuDetails: List<SkuDetails>)
    abstract fun onPurchaseUpdated(purchase: Purchase, isSuccessful: Boolean)
}
