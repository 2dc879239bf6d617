package taglimit

import app.tracking.Analytics
import analytics.core.AnalyticsEvent

/** Evento disparado quando o limite de tags para uma transferência é atingido. */
object TransferTagLimitEvent : AnalyticsEvent {
    private val eventName = "ATINGIU_LIMITE_TAGS_POR_TRANSFERENCIA"
    private val targetTypes: Set<Analytics.AnalyticsDestination> = setOf(Analytics.AnalyticsDestination.DEFAULT)

    override val name: String
        get() = eventName

    /**
     * Carries no parameters; only the fixed name is sent, to the DEFAULT destination alone.
     */
    override val parameters: Map<String, Any>? = null

    override val categories: Set<Analytics.AnalyticsDestination>
        get() = targetTypes
}
