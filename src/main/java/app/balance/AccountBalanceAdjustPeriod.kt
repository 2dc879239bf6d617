/*
 * One month and year's expense, income and transfer totals, serialized by Gson under JSON keys
 * identical to the property names.
 */
package app.balance

import com.google.gson.annotations.SerializedName

data class AccountBalanceAdjustPeriod(
    @SerializedName("month") val month: Int,
    @SerializedName("year") val year: Int,
    @SerializedName("expenseBalance") val expenseBalance: Double,
    @SerializedName("incomeBalance") val incomeBalance: Double,
    @SerializedName("transferInBalance") val transferInBalance: Double,
    @SerializedName("transferOutBalance") val transferOutBalance: Double
)
