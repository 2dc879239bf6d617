/*
 * Gson request body that serializes to JSON with one email field.
 */
package app.model.auth

import com.google.gson.annotations.SerializedName

data class ResetPasswordRequestBody (
    @SerializedName("email")
    val email: String
    )
