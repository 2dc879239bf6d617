/*
 * Describes one fixed analytics event: its name is a constant key, it targets only the default
 * destination, and it carries no parameters.
 */
package analytics3

import app.tracking.Analytics.AnalyticsDestination
import analytics.core.AnalyticsEvent

class LimitReachedEvent : AnalyticsEvent {
    private val key = "ATINGIU_LIMITE_CRIAR_CARTAO"
    private val limitTypes: Set<AnalyticsDestination> = setOf(AnalyticsDestination.DEFAULT)

    override val name: String get() = key

    override val categories: Set<AnalyticsDestination> get() = limitTypes

    override val parameters: Map<String, Any>? get() = null
}
