/*
 * Records a premium cancellation with the product id under "produto", sent to whatever
 * allDestinations returns.
 */
package analytics.events

import analytics.core.AnalyticsEvent
import app.tracking.AnalyticsUtils

class CancelPremiumEvent(productId: String) : AnalyticsEvent {

    override val name = "CANCELOU_PREMIUM"
    override val categories = AnalyticsUtils.allDestinations()
    override val parameters = mapOf<String, Any>(
            "produto" to productId
    )
}
