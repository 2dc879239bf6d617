/*
 * Describes one product as Gson reads it from JSON, with an id, a code, a description, a Double
 * value, a day count and an integer percentage.
 */
package br.com.lanvato.dto.affiliate

import com.google.gson.annotations.SerializedName

data class ProductResponse(
    @SerializedName("id") val id: Int,
    @SerializedName("codigo") val code: String,
    @SerializedName("descricao") val description: String,
    @SerializedName("valor") val value: Double,
    @SerializedName("dias") val days: Int,
    @SerializedName("porcentagem") val percentage: Int
)
