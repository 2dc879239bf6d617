/*
 * Analytics event REGISTER_NEW_AUTH, tagged ALL, whose parameters narrow to a non-null one-entry
 * map keyed "provider" with displayName.
 */
package analytics.events.auth

import analytics.core.AnalyticsEvent
import app.model.ProviderType
import app.tracking.Analytics

class RegisterNewAuthEvent(provider: ProviderType) : AnalyticsEvent {

    override val name = "REGISTER_NEW_AUTH"

    override val categories = setOf(Analytics.AnalyticsDestination.ALL)

    override val parameters =
        mapOf(
            "provider" to provider.displayName
        )
}
