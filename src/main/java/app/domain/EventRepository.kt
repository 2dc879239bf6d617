package app.domain

import app.issuer.IssuerDto

/**
 * Stores and restores issuer records; both calls suspend, so run them inside a coroutine.
 */
interface EventRepository {
    suspend fun loadEvents(): List<IssuerDto>
    suspend fun saveEvents(issuers: List<IssuerDto>)
}
