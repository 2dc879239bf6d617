/*
 * Suspending storage contract for purchase lists, plus a pending-sync check.
 */
package purchase.repository

import app.issuer.IssuerDTO

interface PurchaseRepository {

    suspend fun loadPurchases(): List<IssuerDTO>?

    suspend fun savePurchases(purchases: List<IssuerDTO>)

    suspend fun hasPendingSync(): Boolean

}
