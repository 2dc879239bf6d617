/*
 * Suspending contract for loading and saving a list of issuer records.
 */
package app.domain

import app.issuer.IssuerDTO

interface EventRepository {
    suspend fun loadEvents(): List<IssuerDTO>
    suspend fun saveEvents(issuers: List<IssuerDTO>)
}
