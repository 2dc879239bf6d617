/*
 * A parameterless analytics event that reports its fixed name to the default destination only, the
 * single member of its categories set.
 */
package analytics.nubank

import app.tracking.Analytics.AnalyticsDestination
import analytics.core.AnalyticsEvent

object ForceSyncFail : AnalyticsEvent {
    private val eventName = "NUBANK_FORCE_SYNC_FAIL"
    private val targets = setOf(
        AnalyticsDestination.DEFAULT
    )

    override val name: String
        get() = eventName

    override val categories: Set<AnalyticsDestination>
        get() = targets

    override val parameters: Map<String, Any>? = null
}
