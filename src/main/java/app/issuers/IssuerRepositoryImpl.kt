/*
 * Implements an event repository over a remote item source. Loading returns the fetched issuer
 * list, and saving always throws UnsupportedOperationException.
 */
package app.issuers

import app.data.remote.ItemsSource
import app.domain.EventRepository
import app.issuer.IssuerDTO

class IssuerRepositoryImpl(private val issuerRemote: ItemsSource) : EventRepository {

    override suspend fun loadEvents(): List<IssuerDTO> {
        return issuerRemote.fetchItems()
    }

    override suspend fun saveEvents(issuers: List<IssuerDTO>) {
        throw UnsupportedOperationException("Saving Issuers isn't supported here...")
    }
}
