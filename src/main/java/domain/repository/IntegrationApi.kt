/*
 * Declares the Retrofit endpoints for bank integrations as suspend functions: stored
 * authentications, the accounts and credit cards reached through one authentication, and the
 * expense category configuration. Path placeholders such as {authenticationId} are filled from the
 * matching @Path argument. Functions with no return type give the caller no response data.
 */
package domain.repository

import integration2.IntegrationAccountBody
import integration2.IntegrationAuthenticate
import integration2.IntegrationCategoryDto
import integration2.IntegrationCreditCardBody
import integration2.IntegrationObject
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface IntegrationApi {

    @GET("api/Integration/Authentications")
    suspend fun getAuthentications(): List<IntegrationAuthenticate>

    /**
     * Saving an authentication uses PUT, while authenticate below sends the same body type with
     * POST.
     */
    @PUT("api/Integration/Authentication")
    suspend fun saveAuthentication(@Body authenticate: IntegrationAuthenticate)

    @DELETE("api/Integration/{authenticationId}/Authentication")
    suspend fun deleteAuthentication(@Path("authenticationId") authenticationId: Int)

    @POST("api/Integration/Authenticate")
    suspend fun authenticate(@Body authenticate: IntegrationAuthenticate)

    @GET("api/Integration/{authenticationId}/CreditCards")
    suspend fun getCreditCards(@Path("authenticationId") authenticationId: Int): List<IntegrationObject>

    @GET("api/Integration/{authenticationId}/Accounts")
    suspend fun getAccounts(@Path("authenticationId") authenticationId: Int): List<IntegrationObject>

    /**
     * This path segment takes a String institution id, whereas the other path ids are Int.
     */
    @GET("api/Integration/{financialInstitutionId}/Authentications")
    suspend fun getAuthenticationsByInstitution(@Path("financialInstitutionId") financialInstitutionId: String): List<IntegrationAuthenticate>

    @POST("api/Integration/Account")
    suspend fun saveAccount(@Body account: IntegrationAccountBody)

    @POST("api/Integration/CreditCard")
    suspend fun saveCreditCard(@Body creditCard: IntegrationCreditCardBody)

    /**
     * The same path serves as both write (POST) and read (GET) of the category configuration.
     */
    @POST("api/Integration/Config/ExpenseCategories")
    suspend fun saveExpenseCategories(@Body categories: List<IntegrationCategoryDto>)

    @GET("api/Integration/Config/ExpenseCategories")
    suspend fun getExpenseCategories(): List<IntegrationCategoryDto>
}
