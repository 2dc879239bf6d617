/*
 * Saves and loads the user profile through the SessionRepository. Each call runs inside the
 * context from CoroutineScopes.getScope, so callers don't pick a dispatcher.
 */
package app.userinfo2

import app.core.coroutines.CoroutineScopes
import app.session.SessionRepository
import app.sync.SyncSource
import app.user2.UserModel
import kotlinx.coroutines.withContext

class UserInfoLocalDataSource(
    private val service: SessionRepository,
    private val contextProvider: CoroutineScopes = CoroutineScopes()
) : SyncSource {

    // Set user info
    override suspend fun setUserInfo(userInfo: UserModel) {
        withContext(contextProvider.getScope()) {
            service.saveProfile(userInfo)
        }
    }

    // Get user info
    override suspend fun getUserInfo(): UserModel =
        withContext(contextProvider.getScope()) {
            // Whatever fetchProfile returns or throws passes straight to the caller.
            service.fetchProfile()
        }
}
