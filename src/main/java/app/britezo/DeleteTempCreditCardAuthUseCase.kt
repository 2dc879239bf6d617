/*
 * Deletes a stored integration authentication by its authenticationId, running on
 * contextProvider.scope. It scans getAll() for the first match, deletes it and returns true, or
 * returns false when nothing matches.
 */
package app.britezo

import app.core.coroutines.CoroutineScopes
import domain.repository.IntegrationStore
import kotlinx.coroutines.withContext

class DeleteTempCreditCardAuthUseCase(
    private val integrationAuthenticationRepository: IntegrationStore,
    private val contextProvider: CoroutineScopes = CoroutineScopes()
) {

    suspend fun deleteTempAuthentication(authenticationId: Int): Boolean = withContext(contextProvider.scope) {
        val entity = integrationAuthenticationRepository.getAll().find { it.authenticationId == authenticationId }
        if(entity != null) {
            integrationAuthenticationRepository.delete(entity)
            true
        } else false
    }
}
