/*
 * Analytics event named REGISTRAR, tagged ALL, with the provider's displayName under the key
 * "origem", read once at construction.
 */
package analytics.events.auth

import analytics.core.AnalyticsEvent
import app.model.ProviderType
import app.tracking.Analytics

class RegisterEvent(origem: ProviderType) : AnalyticsEvent {

    override val name = "REGISTRAR"

    override val categories = setOf(Analytics.AnalyticsDestination.ALL)

    override val parameters =
        mapOf(
            "origem" to origem.displayName
        )
}
