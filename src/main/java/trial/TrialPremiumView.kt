/*
 * Screen operations the trial presenter calls: applying the remote style and text, listing
 * benefits and plan details, showing and hiding loading, and reporting errors, messages, purchase
 * results and an already active subscription.
 */
package trial

import app.billing.PremiumProduct
import app.domain2.PremiumFeature
import app.util2.PresenterView

interface TrialPremiumView : PresenterView {
    fun showStyleAndText(style: TrialPremiumStyle, text: TrialPremiumText)
    fun showPlanDetails(plan: PremiumProduct, text: TrialPremiumText)
    fun showPurchaseResult(success: Boolean)
    fun showError(messageId: Int)
    fun showMessage(messageId: Int)
    fun showBenefits(benefits: List<PremiumFeature>, style: TrialPremiumStyle)
    fun showLoading()
    fun hideLoading()
    fun showSubscriptionSuccess()
    fun showKnowMore()
    fun showRules()
}
