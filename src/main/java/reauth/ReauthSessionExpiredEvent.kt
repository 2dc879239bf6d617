/*
 * Analytics event for the reauthentication session-expired display. It reports a fixed name to the
 * default destination only. It has no parameters, so parameters is always null.
 */
package reauth

import app.tracking.Analytics.AnalyticsDestination
import analytics.core.AnalyticsEvent

object ReauthSessionExpiredEvent : AnalyticsEvent {

    private val eventName: String = "REAUTH_SESSION_EXPIRED_DISPLAYED"
    private val triggers: Set<AnalyticsDestination> = setOf(AnalyticsDestination.DEFAULT)
    override val name: String
        get() = eventName

    override val parameters: Map<String, Any>? = null

    override val categories: Set<AnalyticsDestination>
        get() = triggers
}
