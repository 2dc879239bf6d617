/*
 * Describes a fixed analytics event with no parameters, reporting the eventId string as its label
 * and routing it to both the ANALYTICS and REMOTE destinations.
 */
package app.analytics3

import app.tracking.Analytics
import analytics.core.NamedAnalyticsEvent

class HomeDisplayedEvent : NamedAnalyticsEvent {

    private val eventId = "5irl27"
    private val eventName = "HOME_DISPLAYED"
    private val destinations = setOf(Analytics.ANALYTICS, Analytics.REMOTE)

    override val label: String
        get() = eventId

    override val parameters: Map<String, Any>?
        get() = null

    override val name: String
        get() = eventName

    override val categories: Set<Analytics>
        get() = destinations

}
