/*
 * Wraps any caller-given name as an analytics event with the default destinations and a null
 * parameter map.
 */
package analytics.subscription

import analytics.core.AnalyticsEvent
import app.tracking.Analytics
import app.tracking.AnalyticsUtils

class CustomEvent(override val name: String) : AnalyticsEvent {

    override val categories: Set<Analytics> = AnalyticsUtils.defaultDestinations()
    override val parameters: Map<String, Any>? = null

}
