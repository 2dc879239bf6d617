/*
 * Retrofit interface for the complete-registration flow. It fetches the form options, submits all
 * fields at once and reads them back, and saves the birth date or CPF separately. It also looks up
 * an address by zip code and fetches the registration progress. Results are returned as suspend
 * call values.
 */
package app.remote2

import app.lookup.BirthDate
import app.lookup.CompleteRegistrationFields
import app.lookup.CompleteRegistrationFieldsResponse
import app.lookup.CompleteRegistrationOptionsResponse
import app.lookup.CompleteRegistrationProgressResponse
import app.lookup.Cpf
import app.lookup.ZipCodeResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface RegistrationApi {
    @GET("api/CompleteRegistration/GetOptions")
    suspend fun getRegistrationOptions(): CompleteRegistrationOptionsResponse

    @POST("api/CompleteRegistration/CompleteRegistration")
    suspend fun completeRegistration(@Body body: CompleteRegistrationFields)

    /**
     * Uses the same path as the POST above but with GET, which reads back the registration fields.
     */
    @GET("api/CompleteRegistration/CompleteRegistration")
    suspend fun getRegistrationResult(): CompleteRegistrationFieldsResponse

    /**
     * The zip code is sent exactly as passed, with no formatting or validation on the client.
     */
    @GET("api/ZipCode/Search")
    suspend fun searchZipCode(@Query("zipCode") zipCode: String): ZipCodeResponse

    @POST("api/CompleteRegistration/birth-date")
    suspend fun saveBirthDate(@Body birthDate: BirthDate)

    @POST("api/CompleteRegistration/cpf")
    suspend fun saveCpf(@Body cpf: Cpf)

    @GET("api/CompleteRegistration/GetProgress")
    suspend fun getRegistrationProgress(): CompleteRegistrationProgressResponse

}
