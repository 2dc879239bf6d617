/*
 * Reports a premium failure to all destinations from allDestinations, carrying the integer error
 * code and the product id.
 */
package analytics.events

import analytics.core.AnalyticsEvent
import app.tracking.AnalyticsUtils

class ErrorPremiumEvent(productId: String, error: Int) : AnalyticsEvent {

    override val name = "ERROR_PREMIUM"
    override val categories = AnalyticsUtils.allDestinations()
    override val parameters = mapOf<String, Any>(
            "error" to error,
            "produto" to productId
    )
}
