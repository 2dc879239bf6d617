/*
 * Fixed-name AnalyticsEvent singleton whose parameter map is always empty and whose default
 * category set is read once, when the object is first used.
 */
package app.analytics4

import analytics.core.AnalyticsEvent
import app.tracking.Analytics
import app.tracking.AnalyticsUtils

object TrialStartSuccessEvent : AnalyticsEvent {
    override val name: String
        get() = "USER_JOURNEY_TRIAL_START_SUCCESS"

    override val categories: Set<Analytics> = AnalyticsUtils.defaultCategories()

    override val parameters: Map<String, Any>
        get() = emptyMap()
}
