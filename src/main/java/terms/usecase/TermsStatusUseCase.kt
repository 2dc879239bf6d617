/*
 * Exposes the repository's institution fetch as the terms status.
 */
package terms.usecase

import app.institution.InstitutionRepository
import app.result.Result

class TermsStatusUseCase(private val repository: InstitutionRepository) {
    suspend fun fetchTermsStatus(): Result<Any> = repository.fetchInstitutions()
}
