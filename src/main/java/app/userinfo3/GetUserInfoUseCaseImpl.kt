package app.userinfo3

import app.core.coroutines.CoroutineScopes
import sources.SyncStatusSource
import app.sync.data.CompositeSyncSource
import app.sync.model.SyncType
import app.user2.UserModel
import kotlinx.coroutines.withContext

class GetUserInfoUseCaseImpl(
    private val repository: CompositeSyncSource,
    private val contextProvider: CoroutineScopes = CoroutineScopes()
) : SyncStatusSource {

    override suspend fun fetchStatus(forceFetch: Boolean): UserModel {
        return withContext(contextProvider.getScope()) {
            // forceFetch true runs a full sync. Otherwise an incremental sync runs. The sync
            // result is returned directly.
            repository.sync(syncType = if (forceFetch) SyncType.Full else SyncType.Incremental)
        }
    }
}
