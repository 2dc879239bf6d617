package app.issuers.cache

import app.domain.EventRepository
import app.issuer.IssuerDTO
import purchase.repository.PurchaseRepository

/**
 * Exposes the purchase cache through the EventRepository interface. A null from loadPurchases
 * (nothing cached) is an empty list.
 */
class IssuerCacheRepository(private val issuerCache: PurchaseRepository) : EventRepository {

    override suspend fun loadEvents(): List<IssuerDTO> {
        return issuerCache.loadPurchases().orEmpty()
    }

    override suspend fun saveEvents(events: List<IssuerDTO>) {
        issuerCache.savePurchases(events)
    }
}
