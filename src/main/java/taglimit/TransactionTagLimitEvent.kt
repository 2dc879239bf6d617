package taglimit

import app.tracking.Analytics
import analytics.core.AnalyticsEvent

/** Evento disparado quando o limite de tags para uma transação é atingido. */
object TransactionTagLimitEvent : AnalyticsEvent {
    private val eventName = "ATINGIU_LIMITE_TAGS_POR_TRANSACAO"
    private val targetTypes: Set<Analytics.AnalyticsDestination> = setOf(Analytics.AnalyticsDestination.DEFAULT)

    override val name: String
        get() = eventName

    /**
     * Sends no parameters; the fixed event name is reported only to the DEFAULT destination.
     */
    override val parameters: Map<String, Any>? = null

    override val categories: Set<Analytics.AnalyticsDestination>
        get() = targetTypes
}
