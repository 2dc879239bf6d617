package analytics.events

import analytics.core.AnalyticsEvent
import app.tracking.AnalyticsUtils

/**
 * Disparado quando o subscriber é syncado com sucesso
 */
object AdSyncSubscriberSuccessEvent : AnalyticsEvent {

    /**
     * Same shape as the create event: all destinations, empty parameter map.
     */
    override val name = "AD_SYNC_SUBSCRIBER_SUCCESS"
    override val categories = AnalyticsUtils.allDestinations()
    override val parameters: Map<String, Any> = mapOf()
}
