/*
 * Analytics event for a premium purchase, sending the product name and a billing period derived
 * from that name.
 */
package subscription

import app.tracking.AnalyticsUtils
import analytics.core.AnalyticsEvent

class PremiumSubscription(private val productName: String) : AnalyticsEvent {
    override val name = "ASSINOU_PREMIUM"
    override val categories = AnalyticsUtils.defaultCategories()

    override val parameters = mapOf(
        "produto" to productName,
        "periodo" to resolvePeriod()
    )

    /**
     * Case-sensitive match: "plan_anual" gives "yearly", while "Plan_Anual" gives "monthly".
     */
    private fun resolvePeriod(): String = when {
        productName.contains("anual") || productName.contains("yearly") -> "yearly"
        else -> "monthly"
    }
}
