/*
 * Loads issuer entities from a store picked by whether the cache reports a pending sync, then maps
 * them to Issuer models.
 */
package issuer.data

import app.issuers.IssuerStoreRouter
import app.model.Issuer
import data.source.ItemDataSource
import mapping.EntityMapper
import purchase.repository.PurchaseRepository

class IssuerDataRepositoryImpl(
    private val mapper: EntityMapper,
    private val cache: PurchaseRepository,
    private val factory: IssuerStoreRouter
) : ItemDataSource {

    override suspend fun fetchItem(id: Long): Issuer? {

        val fromApi = cache.hasPendingSync()

        val response = factory.selectStore(fromApi).loadEvents()

        // The flag is read again here, so the cache store is only overwritten when no sync is
        // pending at this point.
        if (!cache.hasPendingSync()) factory.getCacheStore().saveEvents(response)

        // Loads and maps the whole list even for one id, returning the first match or null.
        return response.map(mapper::toModel).firstOrNull { it.id == id }
    }

    override suspend fun fetchItems(): List<Issuer> {

        val fromApi = cache.hasPendingSync()

        val response = factory.selectStore(fromApi).loadEvents()

        if (!cache.hasPendingSync()) factory.getCacheStore().saveEvents(response)

        return response.map(mapper::toModel)
    }
}
