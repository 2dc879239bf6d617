/*
 * Retrofit endpoint that POSTs a refresh-token request body and suspends until new tokens return.
 */
package app.auth.token

import auth3.RefreshTokenRequest
import auth3.RefreshTokenResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface AuthApi {

    @POST("api/Auth/refresh-token")
    suspend fun refreshToken(
        @Body request: RefreshTokenRequest
    ): RefreshTokenResponse
}
