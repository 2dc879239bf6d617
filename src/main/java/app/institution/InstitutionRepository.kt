/*
 * Declares suspending data calls for choosing an institution, each wrapping its value in
 * app.result.Result. fetchInstitutions returns an untyped Any payload that callers must cast.
 */
package app.institution

import finance.model.NullableStringPair
import finance.model.SelectionState

interface InstitutionRepository {
    suspend fun fetchInstitutions(): app.result.Result<Any>
    suspend fun fetchSelectedInstitution(): app.result.Result<NullableStringPair>
    suspend fun fetchIntegrationModes(): app.result.Result<List<SelectionState>>
    suspend fun saveInstitution(nullable: String, isoCurrencyCode: String): app.result.Result<Unit>
}
