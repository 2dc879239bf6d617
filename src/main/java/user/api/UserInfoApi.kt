/*
 * Retrofit service with one suspending GET that returns a UserInfoDto.
 */
package user.api

import app.user3.UserInfoDto
import retrofit2.http.GET

interface UserInfoApi {
    @GET("api/users/info")
    suspend fun getUserInfo(): UserInfoDto
}
