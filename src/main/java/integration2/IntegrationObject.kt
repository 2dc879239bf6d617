/*
 * Gson shape of an integrated object; type and balanceCurrent have no defaults, so Kotlin callers
 * must pass both, while the other fields may stay null.
 */
package integration2

import com.google.gson.annotations.SerializedName

data class IntegrationObject(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("number")
    val number: String? = null,
    @SerializedName("type")
    val type: Int,
    @SerializedName("balanceCurrent")
    val balanceCurrent: Double,
    @SerializedName("issuerId")
    val issuerId: Int? = null
)
