package app.tracking

/**
 * This interface is sealed, so the routing `when` can list every destination without an else
 * branch.
 */
sealed interface Analytics {

    object AnalyticsDestination : Analytics
    object RemoteDestination : Analytics
    object BackendTarget : Analytics

}
