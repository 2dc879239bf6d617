package sync.manager

/**
 * The app's sync manager, one instance for the process: Koin hands it to the account detail screen,
 * and the sync coordinator receives it from the sync callback.
 */
class SyncManager {

    companion object {
        @JvmStatic
        val instance = SyncManager()
    }
}
