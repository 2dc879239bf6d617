/*
 * Logs events to Firebase Analytics under their name, with the parameters copied into a Bundle. It
 * also passes the user ID on to Firebase.
 */
package analytics

import analytics.core.AnalyticsEvent
import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseTracker(
    private val firebaseAnalytics: FirebaseAnalytics
) {

    private var userId: String = ""

    fun setUserId(value: String) {
        this.userId = value
        firebaseAnalytics
            .setUserId(value)
    }

    fun trackEvent(event: AnalyticsEvent) {

        val parameters = event.parameters
        // A null parameter map logs the event with an empty Bundle. bundleOf throws on a value
        // type that a Bundle can't hold.
        val pairs = (parameters?.toList() ?: emptyList())

        val eventParams = bundleOf(
            *pairs.toTypedArray()
        )
        firebaseAnalytics
            .logEvent(
                event.name,
                eventParams
            )
    }

}
