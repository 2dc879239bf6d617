/*
 * Fetches the user's profile through the repository, switching to the context from
 * CoroutineScopes, and returns the repository's Result unchanged.
 */
package app.budget

import app.core.coroutines.CoroutineScopes
import app.lookup.CompleteRegistrationFieldsResponse
import app.repository2.AppDataRepository
import app.result.Result
import kotlinx.coroutines.withContext

class GetUserRegistrationFieldsUseCase(
    private val completeRegistrationRepository: AppDataRepository,
    private val contextProvider: CoroutineScopes = CoroutineScopes()
) {
    suspend fun getUserRegistrationFields(): Result<CompleteRegistrationFieldsResponse> =
        withContext(contextProvider.scope) {
            completeRegistrationRepository.getUserProfile()
        }
}
