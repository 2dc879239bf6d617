/*
 * Retrofit interface that fetches the history of points gained and posts a GainLanvatoBody to
 * award points, returning the result.
 */
package app.remote2

import app.store.StoreHistory
import app.store.WinPointsResponse
import br.com.lanvato.dto.GainLanvatoBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface StoreApi {

    @GET("api/Store/HistoryGainLanvato")
    suspend fun getPointsHistory(): StoreHistory

    @POST("api/Store/WinLanvato")
    suspend fun winPoints(@Body body: GainLanvatoBody): WinPointsResponse
}
