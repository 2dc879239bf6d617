package app.util2

/**
 * Set while a sync that a screen started is running, so that the screen starts no second one. It is the sync's own
 * running flag, [FeatureFlags.enabled], which the sync receiver clears when the sync ends or fails.
 */
object SyncState {
    @JvmStatic
    var isSyncing: Boolean
        get() = FeatureFlags.enabled
        set(value) { FeatureFlags.enabled = value }
}
