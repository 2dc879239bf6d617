/*
 * Credential check result with presence flags and optional statuses for card and account.
 */
package nubank

import com.google.gson.annotations.SerializedName

data class NubankCredentialResponse(
    @SerializedName("hasCard") var hasCard: Boolean = false,
    @SerializedName("hasAccount") var hasAccount: Boolean = false,
    @SerializedName("statusCard") var statusCard: NubankCredentialStatus? = null,
    @SerializedName("statusAccount") var statusAccount: NubankCredentialStatus? = null,
) {
    /**
     * True when either a card or an account is present.
     */
    fun getHasCredentials() =
        hasCard || hasAccount

    /**
     * Prefers the card status and falls back to the account status; null when neither is set.
     */
    fun getHasCredentialsStatus() =
        statusCard ?: statusAccount
}
