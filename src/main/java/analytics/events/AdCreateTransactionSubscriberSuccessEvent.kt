package analytics.events

import analytics.core.AnalyticsEvent
import app.tracking.AnalyticsUtils

/**
 * Disparado quando o subscriber é criado com sucesso
 */
object AdCreateTransactionSubscriberSuccessEvent : AnalyticsEvent {

    /**
     * Sent to every destination AnalyticsUtils lists, with no parameters.
     */
    override val name = "AD_CREATE_TRANSACTION_SUBSCRIBER_SUCCESS"
    override val categories = AnalyticsUtils.allDestinations()
    override val parameters: Map<String, Any> = mapOf()
}
