package analytics3

import app.tracking.Analytics.AnalyticsDestination
import analytics.core.AnalyticsEvent

/**
 * Fixed event with no parameters, sent only to the DEFAULT destination.
 */
class LimitReachedEvent : AnalyticsEvent {
    private val key = "ATINGIU_LIMITE_CRIAR_CARTAO"
    private val limitTypes: Set<AnalyticsDestination> = setOf(AnalyticsDestination.DEFAULT)

    override fun getName(): String = key

    override fun getCategories(): Set<AnalyticsDestination> = limitTypes

    override fun getParameters(): Map<String, Any>? = null
}
