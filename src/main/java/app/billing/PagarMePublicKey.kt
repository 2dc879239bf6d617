/*
 * Gson model pairing a key id with its public_key string.
 */
package app.billing

import com.google.gson.annotations.SerializedName

data class PagarMePublicKey(
    @SerializedName("id")
    var id: Long,
    @SerializedName("public_key")
    var publicKey: String
)
