/*
 * A singleton analytics event with a fixed name, sent only to the default destination, that
 * carries no parameters because its map is null.
 */
package analytics.nubank

import app.tracking.Analytics.AnalyticsDestination
import analytics.core.AnalyticsEvent

object ForceSyncAccountBtClicked : AnalyticsEvent {
    private val eventName = "NUBANK_FORCE_SYNC_ACCOUNT_BT_CLICKED"
    private val targets = setOf(
        AnalyticsDestination.DEFAULT
    )

    override val name: String
        get() = eventName

    override val categories: Set<AnalyticsDestination>
        get() = targets

    override val parameters: Map<String, Any>? = null
}
