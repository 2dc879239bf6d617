/*
 * Declares one suspending call that returns a UserModel and takes a forceUpdate flag.
 */
package sources

import app.user2.UserModel

interface SyncStatusSource {
    suspend fun fetchStatus(forceUpdate: Boolean): UserModel
}
