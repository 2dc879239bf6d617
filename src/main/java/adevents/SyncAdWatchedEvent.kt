package adevents

import analytics.core.AnalyticsEvent
import app.tracking.Analytics
import app.tracking.AnalyticsUtils

/**
 * The sync ad card's rewarded ad was watched to its reward.
 */
object SyncAdWatchedEvent : AnalyticsEvent {
    override val name = "AD_SYNC_WATCHED"
    override val parameters: Map<String, Any> = mapOf()
    override val categories: Set<Analytics.Type> = AnalyticsUtils.defaultCategories()
}
