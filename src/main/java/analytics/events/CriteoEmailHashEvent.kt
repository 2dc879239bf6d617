/*
 * Event sent only to the remote destination.
 */
package analytics.events

import analytics.core.NamedAnalyticsEvent
import app.tracking.Analytics

class CriteoEmailHashEvent(email: String) : NamedAnalyticsEvent {

    override val label = "YOUR_EVENT_TOKEN"
    override val name = "criteo_email_hash"
    override val categories = setOf(Analytics.RemoteDestination)
    /**
     * The key reuses name, so the single entry maps "criteo_email_hash" to the email argument.
     */
    override val parameters = mapOf(
        name to email
    )
}
