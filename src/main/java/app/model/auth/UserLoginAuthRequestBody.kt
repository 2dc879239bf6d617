/*
 * Gson request body pairing a non-null email and a password.
 */
package app.model.auth

import com.google.gson.annotations.SerializedName

data class UserLoginAuthRequestBody(
    @SerializedName("email")
    val email: String,

    @SerializedName("password")
    val password: String
)
