/*
 * Logs an analytics event with caller-filled Bundle parameters, silently skipping null or empty
 * names.
 */
package app.ui3

import android.os.Bundle
import app.state.Analytics

fun logEvent(eventName: String?, bundle: ((Bundle) -> Unit) = {}) {
    // Check for invalid name
    if (eventName.isNullOrEmpty()) return

    Bundle().apply(bundle).run {
        Analytics.logEventWithParams(eventName, this)
    }
}
