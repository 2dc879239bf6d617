/*
 * Suspending source of Issuer records, fetched by id or all at once; a single fetch may yield
 * null.
 */
package data.source

import app.model.Issuer

interface ItemDataSource {
    suspend fun fetchItem(id: Long): Issuer?
    suspend fun fetchItems(): List<Issuer>
}
