/*
 * Describes one analytics event as a singleton: a fixed name, an empty parameter map, and default
 * categories stored when the object is first used.
 */
package app.analytics4

import analytics.core.AnalyticsEvent
import app.tracking.Analytics
import app.tracking.AnalyticsUtils

object TrialOpenedEvent : AnalyticsEvent {
    override val name: String
        get() = "USER_JOURNEY_DID_OPEN_TRIAL"

    override val categories: Set<Analytics> = AnalyticsUtils.defaultCategories()

    override val parameters: Map<String, Any>
        get() = emptyMap()
}
