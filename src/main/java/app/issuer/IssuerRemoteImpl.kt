/*
 * Fetches the issuer list from the remote API and converts each entry through the mapper into an
 * IssuerDTO, serving as an items source.
 */
package app.issuer

import app.data.remote.ItemsSource
import app.issuer.IssuerDTO
import issuer.mapper.IssuerModelMapper
import issuer.IssuerApi

class IssuerRemoteImpl(
    private val service: IssuerApi,
    private val mapper: IssuerModelMapper
) : ItemsSource {

    override suspend fun fetchItems(): List<IssuerDTO> {
        return service.fetchIssuers().map { mapper.toIssuer(it) }
    }
}
