/*
 * Gson body with two fields serialized under their own names, defaulting to an empty string and 0.
 */
package banking.institution

import com.google.gson.annotations.SerializedName

data class UserProviderRequest(
    @SerializedName("identificador")
    val identificador: String = "",
    @SerializedName("provedorAnaliticoId")
    val provedorAnaliticoId: Int = 0
)
