package app.sync

/**
 * Full reads the local copy only; Partial refreshes it from the server.
 */
enum class SyncType {
    Full,
    Partial
}
