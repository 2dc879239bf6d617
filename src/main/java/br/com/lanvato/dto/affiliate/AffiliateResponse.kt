/*
 * Holds an affiliate's name, its start and end dates as unparsed strings, and its products, each
 * mapped by Gson from a Portuguese JSON key.
 */
package br.com.lanvato.dto.affiliate

import com.google.gson.annotations.SerializedName

data class AffiliateResponse(
    @SerializedName("nomeAfiliado") val name: String,
    @SerializedName("dataInicio") val startDate: String,
    @SerializedName("dataFim") val endDate: String,
    @SerializedName("produtos") val products: List<ProductResponse>
)
