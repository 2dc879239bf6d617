package app.tracking

/**
 * This set contains only the destination that is routed to the Firebase tracker.
 */
fun firebaseTargets(): Set<Analytics> =
    setOf(Analytics.AnalyticsDestination)
