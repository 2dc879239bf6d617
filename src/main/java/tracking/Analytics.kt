package tracking

/**
 * A destination of analytics events: Firebase Analytics ([AnalyticsDestination]), the app's own
 * backend ([BackendTarget], [LocalDestination]) or Adjust ([RemoteDestination]).
 */
sealed class Analytics {

    sealed class Type : Analytics()

    /** Firebase Analytics. ALL and DEFAULT are the events that every screen logs there. */
    open class AnalyticsDestination internal constructor() : Type() {
        companion object : AnalyticsDestination() {
            val ALL: AnalyticsDestination get() = this
            val DEFAULT: AnalyticsDestination get() = this
        }
    }

    /** The app's own backend (custom events). */
    open class BackendTarget internal constructor() : Type()

    object LocalDestination : BackendTarget()

    /** Adjust. */
    object RemoteDestination : Type()

    companion object {
        val ANALYTICS: Analytics get() = AnalyticsDestination
        val REMOTE: Analytics get() = RemoteDestination
    }
}
