package terms.usecase

import app.institution.TermRepository
import app.result.Result

class TermsSubmitUseCase(private val repository: TermRepository) {
    /**
     * Both values are forwarded unchanged; nothing checks for empty strings here.
     */
    suspend fun execute(termsId: String, version: String): Result<Any> =
        repository.submitTerms(termsId, version)
}
