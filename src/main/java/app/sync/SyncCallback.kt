/*
 * Defines the two callbacks a sync job uses to report failure and completion.
 */
package app.sync

interface SyncCallback {
    fun onError(raw: okhttp3.Response?, error: Throwable?)
    fun onComplete()
}
