/*
 * Returns the integration modes as selection states from the repository.
 */
package terms.usecase

import app.institution.InstitutionRepository
import app.result.Result
import finance.model.SelectionState

class TermsListUseCase(private val repository: InstitutionRepository) {
    suspend fun execute(): Result<List<SelectionState>> = repository.fetchIntegrationModes()
}
