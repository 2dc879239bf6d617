/*
 * Implements InstitutionRepository on top of TermsApi, running every call through safeApiCall on
 * Dispatchers.IO. A guardian's name and email are sent to the API and read back as a nullable
 * pair. Pending terms are turned into SelectionState objects field by field.
 */
package app.repository2

import app.institution.InstitutionRepository
import app.result.Result
import app.result.safeApiCall
import app.terms.TermsApi
import banking.institution.UserParentDTO
import finance.model.NullableStringPair
import finance.model.SelectionState
import kotlinx.coroutines.Dispatchers

class TermsRepositoryImpl(private val endpoints: TermsApi) : InstitutionRepository {

    override suspend fun saveInstitution(name: String, email: String): Result<Unit> {
        // UserParentDTO takes the email first and the name second, the reverse of this method's
        // parameter order.
        val parent = UserParentDTO(email, name)
        return safeApiCall(dispatcher = Dispatchers.IO) {
            endpoints.sendGuardianMail(parent)
        }
    }

    override suspend fun fetchInstitutions(): Result<Any> {
        return safeApiCall(dispatcher = Dispatchers.IO) { endpoints.acceptAll() }
    }

    override suspend fun fetchSelectedInstitution(): Result<NullableStringPair> {
        return safeApiCall(dispatcher = Dispatchers.IO) {
            // If getGuardian yields null, both halves of the pair are null and the call does not
            // fail.
            endpoints.getGuardian().let {
                NullableStringPair(
                    first = it?.name,
                    second = it?.email
                )
            }
        }
    }

    override suspend fun fetchIntegrationModes(): Result<List<SelectionState>> {
        return safeApiCall(dispatcher = Dispatchers.IO) {
            val result = endpoints.getPending()
            // Each pending term becomes one SelectionState. A null description or deadline becomes
            // an empty string, so a null deadLine gives a sortOrder of "".
            val mapped = result.map {
                SelectionState().apply {
                    selectedAccountId = it.termVersionId
                    selectedCategoryId = it.termType
                    searchQuery = it.termDescription.orEmpty()
                    enabled = it.canUseLanvato
                    sortOrder = it.deadLine.orEmpty()
                }
            }
            mapped
        }
    }
}
