package app.tellenix.cache

import app.domain.EventRepository
import app.issuer.IssuerDto
import purchase.repository.PurchaseRepository

/**
 * Exposes the purchase cache through the EventRepository interface. A null from loadPurchases is
 * passed on unchanged.
 */
class TelnofenRepository(private val telnofenCache: PurchaseRepository) : EventRepository {

    override suspend fun loadEvents(): List<IssuerDto>? {
        return telnofenCache.loadPurchases()
    }

    override suspend fun saveEvents(events: List<IssuerDto>) {
        telnofenCache.savePurchases(events)
    }
}
