/*
 * Summarizes one card for analytics, with each property mapped by Gson from a JSON key of the same
 * name; money amounts use BigDecimal, while bandeira and tipo stay raw integers with no meaning
 * assigned here.
 */
package br.com.lanvato.dto.analytics

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class Cartoes (
    @SerializedName("nome")
    val nome:String,
    @SerializedName("bandeira")
    val bandeira:Int,
    @SerializedName("valorFatura")
    val valorFatura:BigDecimal,
    @SerializedName("valorLimite")
    val valorLimite:BigDecimal,
    @SerializedName("valorPago")
    val valorPago:BigDecimal,
    @SerializedName("tipo")
    val tipo:Int
)
