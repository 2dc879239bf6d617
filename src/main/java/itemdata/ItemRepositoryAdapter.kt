/*
 * Adapts SyncRemoteApi to KeyedFetcher, passing the given name to fetchUserByEmail and dropping
 * its result.
 */
package itemdata

import app.net.api.KeyedFetcher
import app.remote.SyncRemoteApi

class ItemRepositoryAdapter(
    private val repository: SyncRemoteApi,
) : KeyedFetcher {
    override suspend fun fetchByName(name: String) {
        repository.fetchUserByEmail(name)
    }
}
