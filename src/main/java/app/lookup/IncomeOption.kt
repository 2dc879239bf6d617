/*
 * Decodes one JSON object with Gson into four read-only properties that are compared by value as a
 * whole.
 */
package app.lookup

import com.google.gson.annotations.SerializedName

data class IncomeOption(
    @SerializedName("ativo") val ativo: Boolean,
    @SerializedName("descricao") val descricao: String,
    @SerializedName("id") val id: Int,
    @SerializedName("ranking") val ranking: Int,
)
