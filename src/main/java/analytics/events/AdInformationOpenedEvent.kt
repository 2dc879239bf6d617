package analytics.events

import analytics.core.AnalyticsEvent
import app.tracking.Analytics

/**
 * Disparado ao visualizar as informações de um Ad
 */
object AdInformationOpenedEvent : AnalyticsEvent {

    override val name = "AD_INFORMATION_OPENED"
    /**
     * Analytics and local destinations only; nothing is sent remotely.
     */
    override val categories = setOf(Analytics.AnalyticsDestination, Analytics.LocalDestination)
    override val parameters: Map<String, Any> = mapOf()
}
