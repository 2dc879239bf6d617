/*
 * Gson request body that carries the refresh token under the JSON key refreshToken.
 */
package auth3

import com.google.gson.annotations.SerializedName

data class RefreshTokenRequest(
    @SerializedName("refreshToken")
    val refreshToken: String,
)
