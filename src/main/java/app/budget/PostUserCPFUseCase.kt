/*
 * Passes a CPF and name to updateProfile on the injected CoroutineScopes context, which defaults
 * to a new instance, and returns the repository's Result unchanged.
 */
package app.budget

import app.core.coroutines.CoroutineScopes
import app.repository2.AppDataRepository
import app.result.Result
import kotlinx.coroutines.withContext

class PostUserCPFUseCase(
    private val completeRegistrationRepository: AppDataRepository,
    private val contextProvider: CoroutineScopes = CoroutineScopes()
) {
    suspend fun invoke(cpf: String, name: String): Result<Unit> = withContext(contextProvider.scope) {
        completeRegistrationRepository.updateProfile(cpf, name)
    }
}
