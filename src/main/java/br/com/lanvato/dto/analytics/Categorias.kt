/*
 * Gives one category's name, its BigDecimal total and an integer tipo, each read from a JSON key
 * that matches the property name.
 */
package br.com.lanvato.dto.analytics

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class Categorias(
    @SerializedName("nome")
    val nome: String,
    @SerializedName("valorTotal")
    val valorTotal: BigDecimal,
    @SerializedName("tipo")
    val tipo: Int
)
