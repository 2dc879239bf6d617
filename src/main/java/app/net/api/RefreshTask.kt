/*
 * Contract for a suspending refresh with no input and no result.
 */
package app.net.api

interface RefreshTask {
    suspend fun performRefresh()
}
