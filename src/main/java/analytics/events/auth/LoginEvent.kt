/*
 * Analytics event LOGIN, tagged ALL, carrying the given provider's displayName under the key
 * "origem", read once at construction.
 */
package analytics.events.auth

import analytics.core.AnalyticsEvent
import app.model.ProviderType
import app.tracking.Analytics

class LoginEvent (origem: ProviderType) : AnalyticsEvent {

    override val name = "LOGIN"

    override val categories = setOf(Analytics.AnalyticsDestination.ALL)

    override val parameters = mapOf(
        "origem" to origem.displayName
    )
}
