/*
 * Singleton analytics event that is sent under a fixed name with no parameters and with the
 * default category set.
 */
package app.analytics.events

import analytics.core.AnalyticsEvent
import app.tracking.Analytics
import app.tracking.AnalyticsUtils

object AdCreateTransactionSubscriberClick : AnalyticsEvent {
    override val name = "AD_CREATE_TRANSACTION_SUBSCRIBER_CLICK"
    override val parameters: Map<String, Any> = mapOf()
    override val categories: Set<Analytics.Type> = AnalyticsUtils.defaultCategories()
}
