package session2

/**
 * Opens the session handler screen when the session can no longer be renewed.
 */
interface AppInfo {
    fun navigateToSessionHandler()
}
