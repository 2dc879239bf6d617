/*
 * Pairs a cpf value with a user id; either may be null.
 */
package app.lookup

import com.google.gson.annotations.SerializedName

data class Cpf(
    @SerializedName("cpf")
    val cpf: String? = null,
    @SerializedName("userId")
    val userId: String? = null,
)
