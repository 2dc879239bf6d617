package app.util2

/** Set while a sync that a screen started is running, so that the screen starts no second one. */
object SyncState {
    @JvmStatic
    var isSyncing = false
}
