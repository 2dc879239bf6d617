/*
 * Declares the Retrofit suspend endpoints for account registration, email/password sign-up and
 * sign-in, provider sign-in, registration status checks and password reset. Every POST except
 * reset-password sends a recaptcha token in the X-Recaptcha-Token header alongside its request
 * body.
 */
package app.auth.api

import app.model.auth.ResetPasswordRequestBody
import app.model.auth.UserAuthEmailRequestBody
import app.model.auth.UserAuthRequestBody
import app.model.auth.UserEmailLoginResponse
import app.model.auth.UserLoginAuthRequestBody
import app.model.auth.UserProviderRequestBody
import app.model.auth.UserRegisterEmailResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface AuthApi {

    @POST("api/Auth/register")
    suspend fun register(
        @Body body: UserAuthRequestBody,
        @Header("X-Recaptcha-Token") token: String
    )

    @POST("api/auth/signup/email-password")
    suspend fun signUpWithEmailPassword(
        @Body body: UserAuthEmailRequestBody,
        @Header("X-Recaptcha-Token") token: String
    ): UserRegisterEmailResponseBody

    @POST("api/auth/signin/email-password")
    suspend fun signInWithEmailPassword(
        @Body body: UserLoginAuthRequestBody,
        @Header("X-Recaptcha-Token") token: String
    ): UserEmailLoginResponse

    /**
     * Unlike the other calls here, it returns Response, so an error status reaches the caller
     * instead of being thrown as an exception.
     */
    @POST("api/auth/signin/provider")
    suspend fun signInWithProvider(
        @Body body: UserProviderRequestBody,
        @Header("X-Recaptcha-Token") token: String
    ): Response<UserRegisterEmailResponseBody>

    /**
     * Retrofit URL-encodes the email into the path segment, and the response body is parsed as a
     * Boolean.
     */
    @GET("api/Auth/register/{email}/status")
    suspend fun checkRegistrationStatus(@Path("email") email: String): Boolean

    @POST("api/auth/reset-password")
    suspend fun resetPassword(
        @Body body: ResetPasswordRequestBody
    )
}
