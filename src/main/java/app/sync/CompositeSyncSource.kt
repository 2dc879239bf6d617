package app.sync

import app.user2.UserModel

/**
 * The user info from the local and remote sources together.
 */
interface CompositeSyncSource {
    suspend fun fetchUserInfo(syncType: SyncType): UserModel
}
