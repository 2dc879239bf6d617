package app.tellenix.cache

import app.domain.EventRepository
import app.issuer.IssuerDTO
import purchase.repository.PurchaseRepository

/**
 * Exposes the purchase cache through the EventRepository interface. A null from loadPurchases is
 * passed on unchanged.
 */
class TelnofenRepository(private val telnofenCache: PurchaseRepository) : EventRepository {

    override suspend fun loadEvents(): List<IssuerDTO>? {
        return telnofenCache.loadPurchases()
    }

    override suspend fun saveEvents(events: List<IssuerDTO>) {
        telnofenCache.savePurchases(events)
    }
}
