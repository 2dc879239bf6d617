/*
 * Gson-mapped holder for one JSON string under the key customToken.
 */
package app.model.auth

import com.google.gson.annotations.SerializedName

data class CustomToken(
    @SerializedName("customToken")
    var customToken: String,
)
