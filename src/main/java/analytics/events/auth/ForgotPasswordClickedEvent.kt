/*
 * Parameterless analytics event named FORGOT_PASSWORD_CLICKED, tagged with the ALL destination
 * category, whose parameters is null.
 */
package analytics.events.auth

import analytics.core.AnalyticsEvent
import app.tracking.Analytics

class ForgotPasswordClickedEvent : AnalyticsEvent {
    override val name = "FORGOT_PASSWORD_CLICKED"

    override val categories = setOf(Analytics.AnalyticsDestination.ALL)

    override val parameters: Map<String, Any>? = null
}
