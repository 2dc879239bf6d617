package indexes

import api.indices.IndicesApi
import com.google.gson.Gson
import com.google.gson.JsonObject
import economy.ExchangeItem
import economy.FeedPost
import marketindex.IndexBuy
import marketindex.IndexDetails
import marketindex.IndexFunds
import marketindex.IndexVariation
import marketindex.MarketIndex
import org.koin.java.KoinJavaComponent
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The market indexes of the investments screens, read from the indices feed: one list per group
 * ("agricolas", "bolsa", "cambio", "commodities", "indicadores", "inflacao"); a group the app
 * doesn't know is skipped.
 */
class IndexRepository private constructor() {

    interface InvestmentCallback<T> {
        fun onComplete(indexes: T?)
        fun onError(error: String)
    }

    fun load(callback: InvestmentCallback<Map<String, List<MarketIndex>>>) {
        KoinJavaComponent.get<IndicesApi>(IndicesApi::class.java).fetchIndices().enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                val body = response.body()
                if (!response.isSuccessful || body == null) {
                    callback.onError(response.message())
                    return
                }
                callback.onComplete(parse(body))
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.onError(t.message.orEmpty())
            }
        })
    }

    private fun parse(body: JsonObject): Map<String, List<MarketIndex>> {
        val gson = Gson()
        return body.entrySet().mapNotNull { (group, items) ->
            val type = GROUPS[group] ?: return@mapNotNull null
            group to items.asJsonArray.map { gson.fromJson(it, type) }
        }.toMap()
    }

    companion object {
        private val GROUPS: Map<String, Class<out MarketIndex>> = mapOf(
            "agricolas" to IndexDetails::class.java,
            "bolsa" to IndexVariation::class.java,
            "cambio" to ExchangeItem::class.java,
            "commodities" to IndexBuy::class.java,
            "indicadores" to FeedPost::class.java,
            "inflacao" to IndexFunds::class.java,
        )

        private val instance = IndexRepository()

        @JvmStatic
        fun getInstance(): IndexRepository = instance
    }
}
