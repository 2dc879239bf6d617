package purchase.repository

import app.issuer.IssuerDto

interface PurchaseRepository {

    /**
     * The result is nullable, so callers must handle null separately from an empty list.
     */
    suspend fun loadPurchases(): List<IssuerDto>?

    suspend fun savePurchases(purchases: List<IssuerDto>)

    suspend fun hasPendingSync(): Boolean

}
