/*
 * Contract for a suspending sync step taking and returning nothing.
 */
package app.net.api

interface SyncTask {
    suspend fun performSync()
}
