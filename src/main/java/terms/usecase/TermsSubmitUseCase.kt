/*
 * Saves the terms id and version through the repository's institution save.
 */
package terms.usecase

import app.institution.InstitutionRepository
import app.result.Result

class TermsSubmitUseCase(private val repository: InstitutionRepository) {
    suspend fun submitTerms(termsId: String, version: String): Result<Unit> =
        repository.saveInstitution(termsId, version)
}
