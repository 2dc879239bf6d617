package analytics.events

import analytics.core.AnalyticsEvent
import app.tracking.Analytics

/**
 * Disparado ao clicar nas informações de um Ad
 */
object AdInformationClickEvent : AnalyticsEvent {

    override val name = "AD_INFORMATION_CLICK"
    /**
     * Goes to the analytics and local destinations only, never the remote one.
     */
    override val categories = setOf(Analytics.AnalyticsDestination, Analytics.LocalDestination)
    override val parameters: Map<String, Any> = mapOf()
}
