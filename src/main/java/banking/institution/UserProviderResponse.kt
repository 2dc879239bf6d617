/*
 * Gson target for four fields whose JSON keys match the property names.
 */
package banking.institution

import com.google.gson.annotations.SerializedName

/**
 * All four properties must be given when built in Kotlin, unlike the defaulted request fields.
 */
data class UserProviderResponse(
    @SerializedName("id")
    val id: Int,
    @SerializedName("identificador")
    val identificador: String,
    @SerializedName("provedorAnaliticoId")
    val provedorAnaliticoId: Int,
    @SerializedName("usuarioId")
    val usuarioId: String
)
