/*
 * Gets the selected institution's details from the repository as a nullable string pair.
 */
package terms.usecase

import app.institution.InstitutionRepository
import app.result.Result
import finance.model.NullableStringPair

class TermsDetailsUseCase(private val repository: InstitutionRepository) {
    suspend fun fetchTermsDetails(): Result<NullableStringPair> = repository.fetchSelectedInstitution()
}
