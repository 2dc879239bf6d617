/*
 * Loads the issuer list from the data source; run goes through the open fetchList, which
 * subclasses may override.
 */
package app.usecase

import app.model.Issuer
import data.source.ItemDataSource

open class IssuerListUseCase(private val issuerRepository: ItemDataSource) : UseCase<List<Issuer>, Void>() {
    public override suspend fun run(params: Void?) = fetchList(params)

    open suspend fun fetchList(params: Void?) = issuerRepository.fetchItems()
}
