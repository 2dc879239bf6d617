/*
 * Retrofit interface with one suspending GET call that returns the list of banking institutions.
 */
package app.remote2

import banking.institution.BankingInstitution
import retrofit2.http.GET

interface BankingInstitutionApi {

    @GET("api/BankingInstitution/GetBankingInstitution")
    suspend fun getBankingInstitutions(): List<BankingInstitution>
}
