/*
 * Gson body for one account, whose Kotlin property period is written under the JSON key periods.
 */
package app.balance

import com.google.gson.annotations.SerializedName

data class AccountBalanceAdjustBody(
    @SerializedName("accountId") val accountId: Int,
    @SerializedName("periods") val period: List<AccountBalanceAdjustPeriod>
)
