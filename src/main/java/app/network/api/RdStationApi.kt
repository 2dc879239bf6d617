package app.network.api

import br.com.lanvato.dto.gamification.GamificationRDStation
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Endpoints relacionados ao RD Station. Disparo de eventos de gamificação.
 */
interface RdStationApi {

    /**
     * Call<Void> means success is judged by status code alone and no body is read.
     */
    @POST("api/RdStation/NotifyGamificationStarted")
    fun notifyGamificationStarted(@Body body: GamificationRDStation): Call<Void>
}
