/*
 * Parameterless singleton event marking a trial start, sent to every destination that
 * allDestinations returns.
 */
package analytics.events

import analytics.core.AnalyticsEvent
import app.tracking.AnalyticsUtils

/**
 * Disparado quando um trial é iniciado
 */
object TrialStartedEvent : AnalyticsEvent {

    override val name = "TRIAL_STARTED"
    override val categories = AnalyticsUtils.allDestinations()
    override val parameters: Map<String, Any> = mapOf()
}
