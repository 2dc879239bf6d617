/*
 * Posts a LanguageBody to update the profile language; only the response status is kept.
 */
package app.network.api

import br.com.lanvato.dto.LanguageBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface LanguageApi {
    @POST("api/Profile/UpdateLanguage")
    fun updateLanguage(@Body body: LanguageBody): Call<Void>
}
