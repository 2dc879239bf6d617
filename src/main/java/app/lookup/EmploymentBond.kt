/*
 * Gson maps the ativo, descricao, id and ranking keys of each JSON object onto these properties.
 */
package app.lookup

import com.google.gson.annotations.SerializedName

data class EmploymentBond(
    @SerializedName("ativo") val ativo: Boolean,
    @SerializedName("descricao") val descricao: String,
    @SerializedName("id") val id: Int,
    @SerializedName("ranking") val ranking: Int,
)
