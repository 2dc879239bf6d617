package app.tracking

/**
 * This interface is sealed, so the routing `when` can list every destination without an else
 * branch.
 */
sealed interface Analytics {

    /** The destinations themselves (what AnalyticsUtils hands out). */
    sealed interface Type : Analytics

    object AnalyticsDestination : Type {
        /** Events that every screen logs to Firebase. */
        val ALL: AnalyticsDestination get() = this
        val DEFAULT: AnalyticsDestination get() = this
    }
    object RemoteDestination : Type
    object BackendTarget : Type

    companion object {
        /** The app's own backend. */
        val LocalDestination: Type get() = BackendTarget
        val ANALYTICS: Type get() = AnalyticsDestination
        val REMOTE: Type get() = RemoteDestination
    }

}
