/*
 * Parcelable, Gson-mapped monthly balance summary that joins the PerformanceItem rows as the
 * BALANCE type and carries an optional rating.
 */
package br.com.lanvato.data.model.myPerformance

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every field is nullable; the JSON key fixedExpenses is read into recurringExpenses.
 */
@Parcelize
data class MonthlyBalance(
    @SerializedName("balance")
    val balance: Double? = null,
    @SerializedName("fixedExpenses")
    val recurringExpenses: Double? = null,
    @SerializedName("lastMonthEconomy")
    val lastMonthEconomy: Double? = null,
    @SerializedName("status")
    val status: Int? = null,
    @SerializedName("rating")
    val rating: MyPerformanceRating? = null
) : PerformanceItem, Parcelable {
    override val type: Int
        get() = PerformanceItem.BALANCE

    /**
     * Replaces the generated toString with a MyPerformance-prefixed label over all five fields.
     */
    override fun toString(): String =
        "MyPerformanceMonthlyBalance(balance=$balance, recurringExpenses=$recurringExpenses" +
            ", lastMonthEconomy=$lastMonthEconomy, status=$status, rating=$rating)"

    companion object {
        /**
         * Differs from MonthlySaving.ratingId, which is 2.
         */
        const val ratingId: Int = 1
    }
}
