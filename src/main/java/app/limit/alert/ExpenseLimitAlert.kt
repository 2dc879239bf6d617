/*
 * Singleton analytics event with a fixed name, routed only to the default destination with no
 * parameters, so every use reports through the same shared instance.
 */
package app.limit.alert

import app.tracking.Analytics
import analytics.core.AnalyticsEvent

object ExpenseLimitAlert : AnalyticsEvent {

    private val code = "ATINGIU_LIMITE_DESPESAS_MENSAL"
    private val triggers = setOf(Analytics.AnalyticsDestination.DEFAULT)

    override val name: String
        get() = code

    override val categories: Set<Analytics.AnalyticsDestination>
        get() = triggers

    override val parameters: Map<String, Any>?
        get() = null
}
