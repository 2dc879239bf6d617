/*
 * Declares the HTTP endpoints of the Nubank integration for Retrofit, which generates the
 * implementation. Paths have no leading slash, so Retrofit resolves them against the base URL's
 * path. Endpoints returning Call<ResponseBody> give back the raw body and leave executing or
 * enqueuing the request to the caller. Suspend endpoints run when awaited, convert the body into
 * the declared model and throw on a non-2xx status.
 */
package nubank.remote

import br.com.lanvato.integration.nubank.data.model.NubankAccount
import br.com.lanvato.integration.nubank.data.model.NubankAuthentication
import com.google.gson.JsonObject
import nubank.NubankAuthBody
import nubank.NubankCredentialResponse
import nubank.NubankIntegrationBody
import nubank.NubankRequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface NubankApi {

    @POST("api/Nubank/StartCardIntegration")
    fun startCardIntegration(@Body body: NubankIntegrationBody): Call<ResponseBody>

    @POST("api/Nubank/Authenticate")
    fun authenticate(@Body body: NubankAuthBody): Call<ResponseBody>

    @GET("api/Nubank/Authentications")
    suspend fun getAuthentications(): List<NubankAuthentication>

    @POST("api/Nubank/ChangePassword")
    fun changePassword(@Body body: NubankAuthBody): Call<ResponseBody>

    /**
     * The login goes out URL-encoded as a query parameter, for example
     * api/Nubank/accountsNubank?login=value.
     */
    @GET("api/Nubank/accountsNubank")
    suspend fun getAccounts(@Query("login") login: String): List<NubankAccount>

    @GET("api/Nubank/HasNonIntegratedAccount")
    suspend fun hasNonIntegratedAccount(): NubankCredentialResponse

    @POST("api/Nubank/StartAccountIntegration")
    suspend fun startAccountIntegration(@Body body: NubankRequestBody)

    /**
     * Hits the same path as startAccountIntegration, but sends a NubankIntegrationBody and returns
     * a raw Call, so it can be used without a coroutine.
     */
    @POST("api/Nubank/StartAccountIntegration")
    fun startAccountIntegrationCall(@Body body: NubankIntegrationBody): retrofit2.Call<ResponseBody>

    @POST("api/Nubank/SwitchToAutomaticAccount")
    fun switchToAutomaticAccount(@Body body: NubankIntegrationBody): retrofit2.Call<ResponseBody>

    @POST("api/Nubank/SwitchToAutomaticCard")
    fun switchToAutomaticCard(@Body body: NubankIntegrationBody): retrofit2.Call<ResponseBody>

    /**
     * The JsonObject is serialized as it is, so the caller sets its keys.
     */
    @POST("api/Nubank/DeleteCard")
    fun deleteCard(@Body body: JsonObject): Call<ResponseBody>

    @POST("api/Nubank/DeleteAccount")
    fun deleteAccount(@Body body: JsonObject): retrofit2.Call<ResponseBody>
}
