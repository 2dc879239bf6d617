/*
 * Singleton analytics event for a restored premium purchase, with the default categories and no
 * parameters.
 */
package subscription

import app.tracking.AnalyticsUtils
import analytics.core.AnalyticsEvent

object RestoredPremium : AnalyticsEvent {
    override val name = "RESTAUROU_PREMIUM"
    override val categories = AnalyticsUtils.defaultCategories()
    override val parameters = emptyMap<String, Any>()
}
