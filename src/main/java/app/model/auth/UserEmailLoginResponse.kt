/*
 * Gson response holding an email, access and refresh tokens, an Int expiresIn and a customToken,
 * all declared non-null and reassignable.
 */
package app.model.auth

import com.google.gson.annotations.SerializedName

data class UserEmailLoginResponse(
    @SerializedName("email")
    var email: String,

    @SerializedName("accessToken")
    var accessToken: String,

    @SerializedName("refreshToken")
    var refreshToken: String,

    @SerializedName("expiresIn")
    var expiresIn: Int,

    @SerializedName("customToken")
    var customToken: String,
)
