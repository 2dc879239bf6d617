/*
 * Gson binds each property to the key named in its @SerializedName, so renaming a property keeps
 * the JSON key.
 */
package app.lookup

import com.google.gson.annotations.SerializedName

data class Gender(
    @SerializedName("ativo") val ativo: Boolean,
    @SerializedName("descricao") val descricao: String,
    @SerializedName("id") val id: Int,
    @SerializedName("ranking") val ranking: Int,
)
