/*
 * Sends two analytics requests through AnalyticsApi and reduces each outcome to a single Boolean
 * passed to a plain function callback. No status code, body detail or Throwable reaches the
 * caller, so an HTTP error and a network failure look the same.
 */
package app.network

import app.network.api.AnalyticsApi
import br.com.lanvato.dto.analytics.HasDataInMonthDTO
import br.com.lanvato.dto.analytics.HasDataInMonthResponse
import br.com.lanvato.dto.analytics.MonthlyDataBodyDTO
import okhttp3.ResponseBody
import org.koin.core.KoinComponent
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object AnalyticsService : KoinComponent {
    private val api: AnalyticsApi by lazy(LazyThreadSafetyMode.NONE) { getKoin().get() }

    fun checkDataInMonth(dto: HasDataInMonthDTO, callback: (hasData: Boolean) -> Unit) {
        api.hasDataInMonth(dto).enqueue(object : Callback<HasDataInMonthResponse> {
            override fun onResponse(
                call: Call<HasDataInMonthResponse>,
                response: Response<HasDataInMonthResponse>
            ) {
                val hasData = response.body()
                when {
                    // The callback gets true only when the call succeeded and the body's
                    // possuiDados is exactly false; a null body, a null or true possuiDados, an
                    // error status or a transport failure all give false.
                    response.isSuccessful && hasData?.possuiDados == false -> callback(true)
                    else -> callback(false)
                }
            }

            override fun onFailure(call: Call<HasDataInMonthResponse>, t: Throwable) {
                callback(false)
            }
        })
    }

    fun sendMonthlyData(dto: MonthlyDataBodyDTO, callback: (success: Boolean) -> Unit) {
        api.addMonthlyData(dto).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    callback(true)
                } else {
                    callback(false)
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                callback(false)
            }
        })
    }
}
