/*
 * Declares the contract for sending events and setting the tracked user id.
 */
package app.tracking

import analytics.core.AnalyticsEvent

interface AnalyticsTrack {

    fun track(event: AnalyticsEvent)
    fun setUserId(userId: String)

}
