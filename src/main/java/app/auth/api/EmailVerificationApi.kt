/*
 * Retrofit endpoints that request a verification email and check whether the email is confirmed.
 * Sending returns the raw Response, so callers inspect its status instead of catching an
 * exception.
 */
package app.auth.api

import app.model.auth.GetEmailConfirmationResponse
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.POST

interface EmailVerificationApi {

    @POST("api/auth/send-email-verification")
    suspend fun sendEmailVerification(): Response<ResponseBody>

    @GET("api/auth/check-confirmed-email")
    suspend fun checkConfirmedEmail(): GetEmailConfirmationResponse
}
