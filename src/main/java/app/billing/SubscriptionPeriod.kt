/*
 * Serializable period pairing a name with a numeric code and an optional quantity; the MONTHLY and
 * YEARLY presets leave quantity null.
 */
package app.billing

import java.io.Serializable

data class SubscriptionPeriod(
    var period: String? = null, var periodInt: Int? = null, var quantity: Int? = null
) : Serializable {

    companion object {
        const val YearlyString = "yearly"
        const val MonthlyString = "monthly"
        const val YearlyInt = 4
        const val MonthlyInt = 1

        val MONTHLY = SubscriptionPeriod(MonthlyString, MonthlyInt)

        val YEARLY = SubscriptionPeriod(YearlyString, YearlyInt)
    }
}
