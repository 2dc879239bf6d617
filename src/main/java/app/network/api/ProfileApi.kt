package app.network.api

import br.com.lanvato.dto.UserInfoResponse
import retrofit2.Call
import retrofit2.http.GET

/**
 * Endpoints de Profile.
 */
interface ProfileApi {

    /**
     * Retorna informações do usuário.
     */
    @GET("apiv3/Profile/GetInfoUser")
    fun getProfileInfo(): Call<UserInfoResponse>
}
