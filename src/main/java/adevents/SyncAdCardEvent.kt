package adevents

import analytics.core.AnalyticsEvent
import app.tracking.Analytics
import app.tracking.AnalyticsUtils

/**
 * A tap on the home screen's sync ad card, tracked before the card checks its loading state.
 */
object SyncAdCardEvent : AnalyticsEvent {
    override val name = "AD_SYNC_CLICK"
    override val parameters: Map<String, Any> = mapOf()
    override val categories: Set<Analytics.Type> = AnalyticsUtils.defaultCategories()
}
