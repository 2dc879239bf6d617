/*
 * Gson request body serialized under the snake_case keys provider_type and provider_token.
 */
package app.model.auth

import com.google.gson.annotations.SerializedName

data class UserProviderRequestBody(
    @SerializedName("provider_type")
    val providerType: String,
    @SerializedName("provider_token")
    val providerToken: String
)
