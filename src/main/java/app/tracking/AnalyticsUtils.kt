/*
 * Builds fixed sets of analytics destinations; the default set, also returned as the default
 * categories, holds only AnalyticsDestination, which the service sends to Firebase.
 */
package app.tracking

/**
 * Typed as Set<Analytics> rather than Set<Analytics.Type>, unlike the functions below.
 */
fun firebaseTargets(): Set<Analytics> =
    setOf(Analytics.AnalyticsDestination)

/**
 * The usual destination sets of analytics events.
 */
object AnalyticsUtils {

    fun allDestinations(): Set<Analytics.Type> =
        setOf(Analytics.AnalyticsDestination, Analytics.BackendTarget, Analytics.RemoteDestination)

    fun defaultDestinations(): Set<Analytics.Type> = setOf(Analytics.AnalyticsDestination)

    fun defaultCategories(): Set<Analytics.Type> = defaultDestinations()
}
