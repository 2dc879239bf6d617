/*
 * Parameterless analytics event named FORGOT_PASSWORD_SENT_EMAIL, tagged with the ALL destination
 * category, whose parameters is null.
 */
package analytics.events.auth

import analytics.core.AnalyticsEvent
import app.tracking.Analytics

class ForgotPasswordSentEmailEvent : AnalyticsEvent {
    override val name = "FORGOT_PASSWORD_SENT_EMAIL"

    override val categories = setOf(Analytics.AnalyticsDestination.ALL)

    override val parameters: Map<String, Any>? = null
}
