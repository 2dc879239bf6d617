package app.tellenix

import app.tellenix.cache.TelnofenRepository
import app.domain.EventRepository
import app.issuers.IssuerRepositoryImpl

/**
 * TelnofenStoreRouter - chooses between the cached and the remote telnofen data store.
 */
class TelnofenStoreRouter(
    private val telnofenCacheDataStore: TelnofenRepository,
    private val telnofenRemoteDataStore: IssuerRepositoryImpl
) {
    /**
     * Select which store to use based on caller intent
     * @param useCache If true, use the cache store; if false, use the remote store
     */
    fun selectStore(useCache: Boolean): EventRepository {
        // Both stores must implement EventRepository so either can be returned; true picks the
        // cache and false picks the remote store.
        return if (useCache) telnofenCacheDataStore else telnofenRemoteDataStore
    }
    
    /**
     * Get the cache store explicitly
     */
    fun getCacheStore(): EventRepository = telnofenCacheDataStore
}
