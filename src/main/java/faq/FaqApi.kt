/*
 * Retrofit interface that reads and writes the user's preferences as MarketingSettingsFields
 * through suspend GET and PUT calls.
 */
package faq

import app.contacts.MarketingSettingsFields
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT

interface FaqApi {
    @GET("api/user/preferences")
    suspend fun getPreferences(): MarketingSettingsFields

    @PUT("api/user/preferences")
    suspend fun savePreferences(@Body body: MarketingSettingsFields)
}
