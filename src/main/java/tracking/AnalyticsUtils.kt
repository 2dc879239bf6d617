package tracking

/**
 * The usual destination sets of analytics events.
 */
object AnalyticsUtils {

    fun allDestinations(): Set<Analytics.Type> =
        setOf(Analytics.AnalyticsDestination, Analytics.LocalDestination, Analytics.RemoteDestination)

    fun defaultDestinations(): Set<Analytics.Type> = setOf(Analytics.AnalyticsDestination)

    fun defaultCategories(): Set<Analytics.Type> = defaultDestinations()
}
