/*
 * Holds one record that Gson fills from the JSON keys ativo, descricao, id and ranking.
 */
package app.lookup

import com.google.gson.annotations.SerializedName

data class EducationStage(
    @SerializedName("ativo") val ativo: Boolean,
    @SerializedName("descricao") val descricao: String,
    @SerializedName("id") val id: Int,
    @SerializedName("ranking") val ranking: Int,
)
