/*
 * A single shared event for opening the premium subscription screen, with default destinations and
 * a null parameter map.
 */
package analytics.subscription

import analytics.core.AnalyticsEvent
import app.tracking.Analytics
import app.tracking.AnalyticsUtils

object PremiumFeatureSubscribeOpenedEvent : AnalyticsEvent {
    override val name: String = "PREMIUM_FEATURE_SUBSCRIBE_OPENED"

    override val categories: Set<Analytics> = AnalyticsUtils.defaultDestinations()

    override val parameters: Map<String, Any>? = null

}
