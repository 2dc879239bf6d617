/*
 * Parameterless analytics event USER_JOURNEY_GET_START_CLICKED, tagged with the ALL destination
 * category, whose parameters is null.
 */
package analytics.events.auth

import analytics.core.AnalyticsEvent
import app.tracking.Analytics

class UserJourneyGetStartClickedEvent : AnalyticsEvent {
    override val name = "USER_JOURNEY_GET_START_CLICKED"

    override val categories = setOf(Analytics.AnalyticsDestination.ALL)

    override val parameters: Map<String, Any>? = null
}
