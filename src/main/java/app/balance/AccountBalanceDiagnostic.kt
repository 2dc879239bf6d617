/*
 * Gson-mapped diagnostic for an account: the JSON result flag becomes success, and needAdjust is
 * simply its negation.
 */
package app.balance

import com.google.gson.annotations.SerializedName

data class AccountBalanceDiagnostic(
    @SerializedName("accountId") val accountId: Int,
    @SerializedName("result") val success: Boolean) {
    val needAdjust: Boolean
        get() = !success
}
