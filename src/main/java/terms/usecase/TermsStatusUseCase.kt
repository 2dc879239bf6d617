package terms.usecase

import app.institution.TermRepository
import app.result.Result

/**
 * Passes the repository result through unchanged, with no mapping.
 */
class TermsStatusUseCase(private val repository: TermRepository) {
    suspend fun execute(): Result<Any> = repository.fetchTermsStatus()
}
