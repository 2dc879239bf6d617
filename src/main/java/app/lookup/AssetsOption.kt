/*
 * Gson model for an asset option, with each JSON key mapped to the property of the same name.
 */
package app.lookup

import com.google.gson.annotations.SerializedName

data class AssetsOption(
    @SerializedName("ativo")
    val ativo: Boolean,
    @SerializedName("descricao")
    val descricao: String,
    @SerializedName("id")
    val id: Int,
    @SerializedName("ranking")
    val ranking: Int
)
