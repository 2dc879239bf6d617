/*
 * Holds one Gson-decoded record; because every property is a read-only val, changed variants are
 * made with copy().
 */
package app.lookup

import com.google.gson.annotations.SerializedName

data class HousingType(
    @SerializedName("ativo") val ativo: Boolean,
    @SerializedName("descricao") val descricao: String,
    @SerializedName("id") val id: Int,
    @SerializedName("ranking") val ranking: Int,
)
