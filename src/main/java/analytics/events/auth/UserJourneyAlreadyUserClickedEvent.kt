/*
 * Parameterless analytics event named USER_JOURNEY_ALREADY_USER_CLICKED, tagged with the ALL
 * destination category, whose parameters is null.
 */
package analytics.events.auth

import analytics.core.AnalyticsEvent
import app.tracking.Analytics

class UserJourneyAlreadyUserClickedEvent : AnalyticsEvent {
    override val name = "USER_JOURNEY_ALREADY_USER_CLICKED"

    override val categories = setOf(Analytics.AnalyticsDestination.ALL)

    override val parameters: Map<String, Any>? = null
}
