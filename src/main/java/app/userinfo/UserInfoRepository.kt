/*
 * Serves the user model inside the coroutine context from CoroutineScopes. A Full sync returns the
 * local copy. A Partial sync fetches the remote copy, merges it into the local one and stores the
 * result locally. If the remote fetch fails, the local model is returned.
 */
package app.userinfo

import app.core.coroutines.CoroutineScopes
import app.sync.CompositeSyncSource
import app.sync.SyncSource
import app.sync.SyncType
import app.user2.UserModel
import kotlinx.coroutines.withContext

class UserInfoRepository(
    private val localDataSource: SyncSource,
    private val remoteDataSource: SyncSource,
    private val contextProvider: CoroutineScopes = CoroutineScopes()
) : CompositeSyncSource {
    override suspend fun fetchUserInfo(syncType: SyncType): UserModel =
        withContext(contextProvider.getScope()) {
            when (syncType) {
                SyncType.Full -> {
                    localDataSource.getUserInfo()
                }

                SyncType.Partial -> {
                    fetchRemoteUserInfo()
                }
            }
        }

    private suspend fun fetchRemoteUserInfo(): UserModel {
        // The local copy is read before the remote call so that it serves as both the merge base
        // and the fallback.
        val localModel = localDataSource.getUserInfo()
        val remoteResult = runCatching {
            remoteDataSource.getUserInfo()
        }
        return if (remoteResult.isSuccess) {
            val remoteModel = remoteResult.getOrThrow()
            val mergedModel = mergeUserInfo(localModel, remoteModel)
            // Persisting the merge means a later Full sync returns these remote fields.
            localDataSource.setUserInfo(mergedModel)
            mergedModel

        } else {
            localModel

        }
    }

    /**
     * Remote wins for identity, subscriber and signup fields; all other local fields are kept.
     */
    private fun mergeUserInfo(local: UserModel, remote: UserModel) =
        local.copy(
            uid = remote.uid,
            firebaseId = remote.firebaseId,
            email = remote.email,
            name = remote.name,
            androidSubscriber = remote.androidSubscriber,
            signupDate = remote.signupDate
        )


}
