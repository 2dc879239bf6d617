/*
 * Holds one Gson-decoded record that carries grupoProfissaoId, read from its own JSON key, beside
 * ativo, descricao, id and ranking.
 */
package app.lookup

import com.google.gson.annotations.SerializedName

data class Occupation(
    @SerializedName("ativo") val ativo: Boolean,
    @SerializedName("descricao") val descricao: String,
    @SerializedName("grupoProfissaoId") val grupoProfissaoId: Int,
    @SerializedName("id") val id: Int,
    @SerializedName("ranking") val ranking: Int,
)
