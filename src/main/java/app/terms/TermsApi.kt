/*
 * Declares Retrofit suspend endpoints for user terms: list pending terms, accept them all, fetch
 * the guardian record, which may be absent, and post a guardian to send a mail.
 */
package app.terms

import banking.institution.UserParentDTO
import banking.institution.UserTerm
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface TermsApi {

    @GET("api/LanvatoTerms/Pending")
    suspend fun getPending(): List<UserTerm>

    @POST("api/LanvatoTerms/Accept-All")
    suspend fun acceptAll()

    @GET("api/LanvatoTerms/Guardian")
    suspend fun getGuardian(): UserParentDTO?

    @POST("api/LanvatoTerms/Guardian/Send-Mail")
    suspend fun sendGuardianMail(@Body parent: UserParentDTO)
}
