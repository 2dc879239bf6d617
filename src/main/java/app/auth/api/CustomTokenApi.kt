/*
 * A single Retrofit GET whose response body is parsed into a CustomToken.
 */
package app.auth.api

import app.model.auth.CustomToken
import retrofit2.http.GET

interface CustomTokenApi {

    @GET("api/auth/custom-token")
    suspend fun fetchCustomToken(): CustomToken
}
