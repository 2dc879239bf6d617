/*
 * Defines a singleton analytics event whose name is the fixed code AD_FAILURE, sent with the
 * default categories and no parameters.
 */
package app.auth.status

import analytics.core.AnalyticsEvent
import app.tracking.Analytics
import app.tracking.AnalyticsUtils

/**
 * Analytics event with the code AD_FAILURE.
 */
object AdFailureError : AnalyticsEvent {
    private val code: String = "AD_FAILURE"

    override val name: String
        get() = code
    override val categories: Set<Analytics> = AnalyticsUtils.defaultCategories()
    override val parameters: Map<String, Any> = emptyMap()
}
