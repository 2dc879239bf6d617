/*
 * Gympass endpoints in two call styles. Event sending and status lookup return Call objects the
 * caller must run, while access logging is a suspend function that throws on failure.
 */
package app.network.api

import br.com.lanvato.dto.partnership.gympass.GympassEvent
import br.com.lanvato.dto.partnership.gympass.GympassStatusResponse
import br.com.lanvato.dto.partnership.gympass.GympassUsageLog
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface GympassApi {
    @POST("api/GymPass/Event")
    fun sendGympassEvent(@Body event: GympassEvent): Call<ResponseBody>

    @POST("api/GymPass/LogAccess")
    suspend fun logAccess(@Body body: GympassUsageLog)

    @GET("api/GymPass/GetStatus")
    fun getGympassStatus(): Call<GympassStatusResponse>
}
