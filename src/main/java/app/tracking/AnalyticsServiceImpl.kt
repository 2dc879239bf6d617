/*
 * Routes each analytics event to the trackers named by its categories, and sets the user id on the
 * Firebase tracker only.
 */
package app.tracking

import analytics.AdjustTracker
import analytics.BackendAnalyticsTracker
import analytics.FirebaseTracker
import analytics.core.AnalyticsEvent

class AnalyticsServiceImpl(
    private val firebaseTracker: FirebaseTracker,
    private val adjustTracker: AdjustTracker,
    private val backendTracker: BackendAnalyticsTracker
) : AnalyticsTrack {

    override fun setUserId(userId: String) {
        firebaseTracker.setUserId(userId)
    }

    override fun track(event: AnalyticsEvent) {
        // An event listing several categories is sent once to each matching tracker; an empty set
        // sends it nowhere.
        for (target in event.categories) {
            when (target) {
                is Analytics.AnalyticsDestination -> firebaseTracker.trackEvent(event)
                is Analytics.BackendTarget -> backendTracker.trackEvent(event)
                is Analytics.RemoteDestination -> adjustTracker.trackEvent(event)
            }
        }
    }

}
