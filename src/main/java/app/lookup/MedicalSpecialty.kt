/*
 * Has the same four-key shape as the other records here, but as a separate data class its values
 * never equal theirs.
 */
package app.lookup

import com.google.gson.annotations.SerializedName

data class MedicalSpecialty(
    @SerializedName("ativo") val ativo: Boolean,
    @SerializedName("descricao") val descricao: String,
    @SerializedName("id") val id: Int,
    @SerializedName("ranking") val ranking: Int,
)
