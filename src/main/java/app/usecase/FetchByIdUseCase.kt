/*
 * Fetches one Issuer by id; a null id returns null without querying the data source.
 */
package app.usecase

import app.model.Issuer
import data.source.ItemDataSource

class FetchByIdUseCase(private val repository: ItemDataSource) : UseCase<Issuer?, Long>() {
    override suspend fun run(params: Long?): Issuer? = params?.let { repository.fetchItem(it) }
}
