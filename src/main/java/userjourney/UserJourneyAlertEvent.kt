/*
 * Actions the alert screen sends to its view model; Subscribe carries the Activity that the
 * purchase flow starts from.
 */
package userjourney

import android.app.Activity

internal sealed interface UserJourneyAlertEvent {
    object CheckSubscription : UserJourneyAlertEvent

    object LoadUi : UserJourneyAlertEvent

    object Dismiss : UserJourneyAlertEvent

    class Subscribe(
        val activity: Activity
    ) : UserJourneyAlertEvent
}
