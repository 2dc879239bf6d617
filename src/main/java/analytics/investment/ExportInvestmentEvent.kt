/*
 * A parameterless analytics event with one shared instance, a single-destination category set and
 * an empty parameter map.
 */
package analytics.investment

import analytics.core.AnalyticsEvent
import app.tracking.Analytics

object ExportInvestmentEvent : AnalyticsEvent {
    override val name: String = "EXPORTOU_INVESTIMENTO"

    override val categories: Set<Analytics.AnalyticsDestination> =
        setOf(Analytics.AnalyticsDestination)

    override val parameters: Map<String, Any> = emptyMap()
}
