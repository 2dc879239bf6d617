package taglimit

import app.tracking.Analytics
import analytics.core.AnalyticsEvent

/** Evento disparado quando o usuário alcança o limite de tags permitido. */
object TagLimitReachedEvent : AnalyticsEvent {
    private val eventName = "ATINGIU_LIMITE_TAGS"
    private val targetTypes: Set<Analytics.AnalyticsDestination> = setOf(Analytics.AnalyticsDestination.DEFAULT)

    override val name: String
        get() = eventName

    /**
     * No parameters are sent; only the fixed event name goes to the DEFAULT destination.
     */
    override val parameters: Map<String, Any>? = null

    override val categories: Set<Analytics.AnalyticsDestination>
        get() = targetTypes
}
