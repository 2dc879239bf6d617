/*
 * Suspend calls that add or remove a UserTokenDTO; a failure is raised as a thrown exception.
 */
package app.network.api

import br.com.lanvato.dto.UserTokenDTO
import retrofit2.http.Body
import retrofit2.http.POST

interface FcmTokenApi {
    @POST("api/Fcm/AddToken")
    suspend fun addToken(@Body token: UserTokenDTO)

    @POST("api/Fcm/RemoveToken")
    suspend fun removeToken(@Body token: UserTokenDTO)
}
