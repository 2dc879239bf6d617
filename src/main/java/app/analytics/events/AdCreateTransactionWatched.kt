/*
 * Singleton analytics event with a fixed name, no parameters and the categories AnalyticsUtils
 * returns by default.
 */
package app.analytics.events

import analytics.core.AnalyticsEvent
import app.tracking.Analytics
import app.tracking.AnalyticsUtils

object AdCreateTransactionWatched : AnalyticsEvent {
    override val name = "AD_CREATE_TRANSACTION_WATCHED"
    override val parameters: Map<String, Any> = mapOf()
    override val categories: Set<Analytics.Type> = AnalyticsUtils.defaultCategories()
}
