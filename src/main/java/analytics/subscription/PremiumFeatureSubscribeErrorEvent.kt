/*
 * An analytics event for a failed premium subscription, carrying the given feature id and product
 * id under fixed keys, with default destinations.
 */
package analytics.subscription

import analytics.core.AnalyticsEvent
import app.tracking.Analytics
import app.tracking.AnalyticsUtils

class PremiumFeatureSubscribeErrorEvent(featureId: Int, productId: String) : AnalyticsEvent {

    override val name: String = "PREMIUM_FEATURE_SUBSCRIBE_ERROR"

    override val categories: Set<Analytics> = AnalyticsUtils.defaultDestinations()

    override val parameters: Map<String, Any> = mapOf("feature_id" to featureId, "product_id" to productId)

}
