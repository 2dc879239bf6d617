package terms.usecase

import app.institution.TermRepository
import app.result.Result
import finance.model.NullableStringPair

class TermsDetailsUseCase(private val repository: TermRepository) {
    /**
     * Returns the repository's result as is, with no mapping.
     */
    suspend fun execute(): Result<NullableStringPair> = repository.fetchTermsDetails()
}
