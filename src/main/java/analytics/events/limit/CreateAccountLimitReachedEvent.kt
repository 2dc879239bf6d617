/*
 * Parameterless analytics event named ATINGIU_LIMITE_CRIAR_CONTA, tagged with the ALL destination
 * category, whose parameters is null.
 */
package analytics.events.limit

import analytics.core.AnalyticsEvent
import app.tracking.Analytics

class CreateAccountLimitReachedEvent : AnalyticsEvent {
    override val name = "ATINGIU_LIMITE_CRIAR_CONTA"

    override val categories = setOf(Analytics.AnalyticsDestination.ALL)

    override val parameters: Map<String, Any>? = null
}
