/*
 * Analytics event built per occurrence, carrying the given error code and message as its only two
 * parameters and sent under the default categories.
 */
package app.analytics.events

import analytics.core.AnalyticsEvent
import app.tracking.Analytics
import app.tracking.AnalyticsUtils

class AdCreateTransactionFailure(
    code: Int,
    message: String
) : AnalyticsEvent {
    override val name = "AD_CREATE_TRANSACTION_FAILURE"
    override val parameters: Map<String, Any> = mapOf(
        "code" to code,
        "message" to message
    )
    override val categories: Set<Analytics.Type> = AnalyticsUtils.defaultCategories()
}
