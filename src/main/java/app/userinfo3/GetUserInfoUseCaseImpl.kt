package app.userinfo3

import app.core.coroutines.CoroutineScopes
import sources.SyncStatusSource
import app.sync.CompositeSyncSource
import app.sync.SyncType
import app.user2.UserModel
import kotlinx.coroutines.withContext

class GetUserInfoUseCaseImpl(
    private val repository: CompositeSyncSource,
    private val contextProvider: CoroutineScopes = CoroutineScopes()
) : SyncStatusSource {

    override suspend fun fetchStatus(forceFetch: Boolean): UserModel {
        return withContext(contextProvider.getScope()) {
            // forceFetch true runs a full sync. Otherwise a partial sync runs. The sync
            // result is returned directly.
            repository.fetchUserInfo(syncType = if (forceFetch) SyncType.Full else SyncType.Partial)
        }
    }
}
