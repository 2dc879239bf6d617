package app.issuers

import app.issuers.cache.IssuerCacheRepository
import app.domain.EventRepository
import app.issuers.IssuerRepositoryImpl

/**
 * IssuerStoreRouter - chooses between the cached and the remote issuer data store.
 */
class IssuerStoreRouter(
    private val issuerCacheDataStore: IssuerCacheRepository,
    private val issuerRemoteDataStore: IssuerRepositoryImpl
) {
    /**
     * Select which store to use based on caller intent
     * @param useCache If true, use the cache store; if false, use the remote store
     */
    fun selectStore(useCache: Boolean): EventRepository {
        // Both stores must implement EventRepository so either can be returned; true picks the
        // cache and false picks the remote store.
        return if (useCache) issuerCacheDataStore else issuerRemoteDataStore
    }
    
    /**
     * Get the cache store explicitly
     */
    fun getCacheStore(): EventRepository = issuerCacheDataStore
}
