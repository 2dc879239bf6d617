/*
 * Singleton analytics event with its own fixed name, an empty parameter map and AnalyticsUtils'
 * default categories.
 */
package app.analytics.events

import analytics.core.AnalyticsEvent
import app.tracking.Analytics
import app.tracking.AnalyticsUtils

object AdCreateTransactionOpened : AnalyticsEvent {
    override val name = "AD_CREATE_TRANSACTION_OPENED"
    override val parameters: Map<String, Any> = mapOf()
    override val categories: Set<Analytics.Type> = AnalyticsUtils.defaultCategories()
}
