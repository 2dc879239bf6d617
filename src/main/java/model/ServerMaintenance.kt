/*
 * Holds four flags that Gson reads from JSON, with the SerializedName keys matching the field
 * names.
 */
package model

import com.google.gson.annotations.SerializedName

data class ServerMaintenance(
    @SerializedName("sign_in") val sign_in: Boolean,
    @SerializedName("sign_up") val sign_up: Boolean,
    @SerializedName("sync") val sync: Boolean,
    @SerializedName("subscription") val subscription: Boolean,
)
