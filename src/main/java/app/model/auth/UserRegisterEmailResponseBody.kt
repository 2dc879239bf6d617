/*
 * Gson response with the same token fields as UserEmailLoginResponse plus name, email, externalId
 * and externalFoto. Every property is a non-null var, so the object can be changed after parsing.
 */
package app.model.auth

import com.google.gson.annotations.SerializedName

data class UserRegisterEmailResponseBody(
    @SerializedName("accessToken")
    var accessToken: String,

    @SerializedName("refreshToken")
    var refreshToken: String,

    @SerializedName("expiresIn")
    var expiresIn: Int,

    @SerializedName("customToken")
    var customToken: String,

    @SerializedName("name")
    var name: String,

    @SerializedName("email")
    var email: String,

    @SerializedName("externalId")
    var externalId: String,

    @SerializedName("externalFoto")
    var externalFoto: String,
)
