/*
 * Raffle endpoints that both post a GamificationRaffleRegister. Registration returns a raw Call,
 * while the status lookup is a suspend call decoded into GamificationUserRaffleStatus.
 */
package app.network.api

import br.com.lanvato.dto.gamification.GamificationRaffleRegister
import br.com.lanvato.dto.gamification.GamificationUserRaffleStatus
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface GamificationApi {
    @POST("api/Gamification/AddUserRaffle")
    fun addUserRaffle(@Body body: GamificationRaffleRegister): Call<ResponseBody>

    @POST("api/Gamification/UserStatus")
    suspend fun getUserRaffleStatus(@Body body: GamificationRaffleRegister): GamificationUserRaffleStatus
}
