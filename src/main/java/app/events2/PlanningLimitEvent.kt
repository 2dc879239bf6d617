/*
 * Defines a fixed analytics event with no parameters, sent only to the
 * Analytics.AnalyticsDestination target.
 */
package app.events2

import analytics.core.AnalyticsEvent
import app.tracking.Analytics

object PlanningLimitEvent : AnalyticsEvent {

    override val name: String = "ATINGIU_LIMITE_PLANEJAMENTO"
    override val parameters: Map<String, Any>? = null
    override val categories: Set<Analytics.AnalyticsDestination> = setOf(Analytics.AnalyticsDestination)

}
