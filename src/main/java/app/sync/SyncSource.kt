package app.sync

import app.user2.UserModel

/**
 * A place the user info is read from and written to (the local session or the server).
 */
interface SyncSource {
    suspend fun getUserInfo(): UserModel

    suspend fun setUserInfo(userInfo: UserModel)
}
