package app.network.api

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Conversão de moedas (`api/v6/convert`). A resposta é devolvida como
 * [com.google.gson.JsonObject].
 */
interface CurrencyConvertApi {

    /** Converte o par de moedas; chave da API entra como query param. */
    @GET("api/v6/convert")
    fun convertCurrency(
        @Query("q") pair: String,
        @Query("compact") compact: String,
        @Query("apiKey") apiKey: String,
    ): Call<JsonObject>
}
