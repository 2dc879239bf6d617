/*
 * Sends a birth date string to registerDevice on Dispatchers.IO and returns the repository's
 * Result unchanged.
 */
package app.budget

import app.repository2.AppDataRepository
import app.result.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PostUserBirthDateUseCase(
    private val completeRegistrationRepository: AppDataRepository
) {
    suspend fun invoke(birthDate: String): Result<Unit> = withContext(Dispatchers.IO) {
        completeRegistrationRepository.registerDevice(birthDate)
    }
}
