/*
 * Holds a lookup result whose five string fields Gson fills from the same-named JSON keys, each
 * null when its key is missing.
 */
package app.lookup

import com.google.gson.annotations.SerializedName

data class ZipCodeResponse(
    @SerializedName("bairro")
    val bairro: String? = null,

    @SerializedName("cep")
    val cep: String? = null,

    @SerializedName("cidade")
    val cidade: String? = null,

    @SerializedName("logradouro")
    val logradouro: String? = null,

    @SerializedName("uf")
    val uf: String? = null
)
