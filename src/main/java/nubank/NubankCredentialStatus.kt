/*
 * Login and status strings for one credential, as nested in NubankCredentialResponse.
 */
package nubank

import com.google.gson.annotations.SerializedName

data class NubankCredentialStatus(
    @SerializedName("login") val login: String,
    @SerializedName("status") val status: String,
)
