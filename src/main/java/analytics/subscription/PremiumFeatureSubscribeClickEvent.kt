/*
 * An analytics event for a click on subscribing to a premium feature; each instance carries the
 * given feature id and product id under fixed keys and uses the default destinations.
 */
package analytics.subscription

import analytics.core.AnalyticsEvent
import app.tracking.Analytics
import app.tracking.AnalyticsUtils

class PremiumFeatureSubscribeClickEvent(
    featureId: Int,
    productId: String
) : AnalyticsEvent {

    override val name: String = "PREMIUM_FEATURE_SUBSCRIBE_CLICK"

    override val categories: Set<Analytics> =
        AnalyticsUtils.defaultDestinations()

    override val parameters: Map<String, Any> =
        mapOf(
            "feature_id" to featureId,
            "product_id" to productId
        )
}
