/*
 * Gson fills these four read-only properties from the ativo, descricao, id and ranking keys.
 */
package app.lookup

import com.google.gson.annotations.SerializedName

data class VehicleOption(
    @SerializedName("ativo") val ativo: Boolean,
    @SerializedName("descricao") val descricao: String,
    @SerializedName("id") val id: Int,
    @SerializedName("ranking") val ranking: Int,
)
