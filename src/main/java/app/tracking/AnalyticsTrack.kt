package app.tracking

import analytics.core.AnalyticsEvent

/**
 * Sends analytics events to the destinations each event names (see [AnalyticsServiceImpl]).
 */
interface AnalyticsTrack {
    fun setUserId(userId: String)
    fun track(event: AnalyticsEvent)
}
