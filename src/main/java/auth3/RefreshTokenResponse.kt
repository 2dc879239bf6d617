/*
 * Gson-mapped reply that holds a new access token, a refresh token and an integer expiresIn.
 */
package auth3

import com.google.gson.annotations.SerializedName

data class RefreshTokenResponse(
    @SerializedName("accessToken")
    val accessToken: String,
    @SerializedName("refreshToken")
    val refreshToken: String,
    @SerializedName("expiresIn")
    val expiresIn: Int,
)
