package app.sync

import analytics.core.AnalyticsEvent
import app.tracking.Analytics
import app.tracking.AnalyticsUtils

/**
 * The sync ad card's rewarded ad failed with the ad library's code and message.
 */
class AdErrorEvent(
    code: Int,
    message: String
) : AnalyticsEvent {
    override val name = "AD_SYNC_FAILURE"
    override val parameters: Map<String, Any> = mapOf(
        "code" to code,
        "message" to message
    )
    override val categories: Set<Analytics.Type> = AnalyticsUtils.defaultCategories()
}
