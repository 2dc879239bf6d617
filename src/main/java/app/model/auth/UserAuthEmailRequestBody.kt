/*
 * Gson request body of email and name, plus a password that may be null.
 */
package app.model.auth

import com.google.gson.annotations.SerializedName

data class UserAuthEmailRequestBody (
    @SerializedName("email")
    val email: String,

    @SerializedName("name")
    val name: String,

    @SerializedName("password")
    val password: String?,
)
