/*
 * Retrofit interface that fetches the current user's provider analytics entries and saves a list
 * of provider entries, which is sent as the request body.
 */
package app.remote2

import banking.institution.UserProviderRequest
import banking.institution.UserProviderResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface ProvidersAnalyticsApi {
    
    @GET("api/ProvidersAnalytics/GetByUser")
    suspend fun getProvidersAnalytics(): List<UserProviderResponse>
    
    @POST("api/ProvidersAnalytics/Save")
    suspend fun saveProvidersAnalytics(@Body providers: List<UserProviderRequest>)

}
