/*
 * Analytics event LOGIN_NEW_AUTH, tagged ALL, storing the provider's displayName under the key
 * "provider", read once at construction.
 */
package analytics.events.auth

import analytics.core.AnalyticsEvent
import app.model.ProviderType
import app.tracking.Analytics

class LoginNewAuthEvent (provider: ProviderType) : AnalyticsEvent {

    override val name = "LOGIN_NEW_AUTH"

    override val categories = setOf(Analytics.AnalyticsDestination.ALL)

    override val parameters = mapOf(
        "provider" to provider.displayName
    )
}
