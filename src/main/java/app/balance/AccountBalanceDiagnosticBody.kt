/*
 * Gson body carrying an account id and its balance, the latter under the JSON key balance.
 */
package app.balance

import com.google.gson.annotations.SerializedName

data class AccountBalanceDiagnosticBody(
    @SerializedName("accountId") val accountId: Int,
    @SerializedName("balance") val accountBalance: Double)
