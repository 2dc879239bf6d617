package app.tellenix.cache

import app.domain.EventRepository
import app.issuer.IssuerDTO
import purchase.repository.PurchaseRepository

/**
 * Exposes the purchase cache through the EventRepository interface. A null from loadPurchases
 * (nothing cached) is an empty list.
 */
class TelnofenRepository(private val telnofenCache: PurchaseRepository) : EventRepository {

    override suspend fun loadEvents(): List<IssuerDTO> {
        return telnofenCache.loadPurchases().orEmpty()
    }

    override suspend fun saveEvents(events: List<IssuerDTO>) {
        telnofenCache.savePurchases(events)
    }
}
