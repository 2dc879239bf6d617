/*
 * Singleton event with a fixed name and no parameters, sent only to the analytics and local
 * destinations.
 */
package analytics.events

import analytics.core.AnalyticsEvent
import app.tracking.Analytics

/**
 * Disparado ao fechar as informações do Ad
 */
object AdInformationCloseEvent : AnalyticsEvent {

    override val name = "AD_INFORMATION_CLOSE"
    override val categories = setOf(Analytics.AnalyticsDestination, Analytics.LocalDestination)
    override val parameters: Map<String, Any> = mapOf()
}
