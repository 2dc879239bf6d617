/*
 * A single Retrofit POST with no body and no result that accepts all terms in one call.
 */
package app.auth.api

import retrofit2.http.POST

interface TermsApi {

    @POST("api/LanvatoTerms/Accept-All")
    suspend fun acceptAllTerms()
}
