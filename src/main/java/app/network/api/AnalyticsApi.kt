/*
 * Retrofit declarations for monthly analytics. One call uploads a month's data, and the other asks
 * whether data already exists for a month.
 */
package app.network.api

import br.com.lanvato.dto.analytics.HasDataInMonthDTO
import br.com.lanvato.dto.analytics.HasDataInMonthResponse
import br.com.lanvato.dto.analytics.MonthlyDataBodyDTO
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface AnalyticsApi {
    @POST("api/Analytics/Add")
    fun addMonthlyData(@Body data: MonthlyDataBodyDTO): Call<ResponseBody>

    /**
     * Not a suspend function, so nothing is sent until the caller executes or enqueues the
     * returned Call.
     */
    @POST("api/Analytics/HasInMonth")
    fun hasDataInMonth(@Body data: HasDataInMonthDTO): Call<HasDataInMonthResponse>
}
