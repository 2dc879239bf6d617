/*
 * Fetches one exchange rate from CurrencyConvertApi and delivers it to a ResponseCallback, mapping
 * errors to string resources. An IOException during transport gets its own message, so the caller
 * can distinguish connectivity problems from other failures.
 */
package app.network

import app.callback.ResponseCallback
import app.network.api.CurrencyConvertApi
import app.util2.AppConfig
import br.com.galdator.controller.R
import com.google.gson.JsonObject
import org.koin.core.KoinComponent
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

object CurrencyService : KoinComponent {

    private val api: CurrencyConvertApi by lazy(LazyThreadSafetyMode.NONE) { getKoin().get() }

    fun fetchRate(currency1: String, currency2: String, callback: ResponseCallback<Double>) {
        // Also the key read from the JSON reply; for example, fetchRate("USD", "EUR") requests and
        // reads "USD_EUR".
        val currencyPair = "${currency1}_${currency2}"

        api.convertCurrency(
            currencyPair,
            "ultra",
            AppConfig.guid
        ).enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                if (response.isSuccessful) {
                    val responseBody = response.body() ?: run {
                        callback.onError(null)
                        return
                    }

                    // If the reply has no member named currencyPair, onSuccess receives null
                    // rather than an error being reported.
                    callback.onSuccess(responseBody[currencyPair]?.asDouble)

                } else {
                    callback.onError(R.string.error)
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                when (t) {
                    is IOException -> callback.onError(R.string.sem_internet)
                    else -> callback.onError(R.string.error)
                }
            }

        })
    }


}
