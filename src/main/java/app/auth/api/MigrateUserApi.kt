/*
 * A single Retrofit POST with no request body that returns a UserEmailLoginResponse.
 */
package app.auth.api

import app.model.auth.UserEmailLoginResponse
import retrofit2.http.POST

interface MigrateUserApi {

    @POST("api/auth/migrate-user")
    suspend fun migrateUser(): UserEmailLoginResponse
}
