/*
 * A singleton analytics event with no parameters, exposing a constant name and a one-element
 * category set that holds only the default destination.
 */
package analytics.nubank

import app.tracking.Analytics.AnalyticsDestination
import analytics.core.AnalyticsEvent

object ForceSyncSuccess : AnalyticsEvent {
    private val eventName = "NUBANK_FORCE_SYNC_SUCCESS"
    private val targets = setOf(
        AnalyticsDestination.DEFAULT
    )

    override val name: String
        get() = eventName

    override val categories: Set<AnalyticsDestination>
        get() = targets

    override val parameters: Map<String, Any>? = null
}
