/*
 * Parcelable, Gson-mapped monthly savings summary that takes the SAVINGS type among
 * PerformanceItem rows and carries an optional rating.
 */
package br.com.lanvato.data.model.myPerformance

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class MonthlySaving(
    @SerializedName("economy")
    val economy: Double? = null,
    @SerializedName("lastMonthEconomy")
    val lastMonthEconomy: Double? = null,
    @SerializedName("status")
    val status: Int? = null,
    @SerializedName("rating")
    val rating: MyPerformanceRating? = null
) : PerformanceItem, Parcelable {
    override val type: Int
        get() = PerformanceItem.SAVINGS

    /**
     * Custom toString labels the object MyPerformanceMonthlySaving and prints all four fields.
     */
    override fun toString(): String =
        "MyPerformanceMonthlySaving(economy=$economy, lastMonthEconomy=$lastMonthEconomy, status=" +
            "$status, rating=$rating)"

    companion object {
        /**
         * Differs from MonthlyBalance.ratingId, which is 1.
         */
        const val ratingId: Int = 2
    }
}
