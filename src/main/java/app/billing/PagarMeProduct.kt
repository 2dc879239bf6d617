/*
 * Holds a payment plan whose prices are integers that the decimal getters divide by 100 and round
 * to one decimal place. applyDiscount fills introductoryPrice from price, and amountInt then
 * prefers it over price whenever it is positive.
 */
package app.billing

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.math.BigDecimal
import java.math.RoundingMode

data class PagarMeProduct(
    @SerializedName("pagarme_plan_id")
    val id: String?,
    val price: Int?,
    @SerializedName("introductory_price")
    var introductoryPrice: Int?,
    val locale: String?,
    val period: SubscriptionPeriod?,
    val productId: String?
) : Serializable {

    fun applyDiscount(discount: Int) {
        // Leaves introductoryPrice unchanged when there is no price or no discount.
        if (price == null || price == 0 || discount == 0) return
        // Integer division truncates: price 1990 with discount 15 gives 1990 - 298 = 1692. A
        // discount of 100 or more gives 0 or less, which noDiscount then treats as no discount.
        introductoryPrice = price - (price * discount / 100)
    }

    /**
     * 1692 divides to 16.92, then HALF_UP at scale 1 gives 16.9; dividing by 100 always
     * terminates, so divide cannot throw.
     */
    val amountDecimal: BigDecimal
        get() = amountInt.toBigDecimal().divide(DIVISION_ONE_HUNDRED.toBigDecimal()).setScale(DECIMAL_SCALE, RoundingMode.HALF_UP)

    val introductoryPriceDecimal: BigDecimal
        get() = introductoryPriceInt.toBigDecimal().divide(DIVISION_ONE_HUNDRED.toBigDecimal())
            .setScale(DECIMAL_SCALE, RoundingMode.HALF_UP)

    val priceDecimal: BigDecimal
        get() = priceInt.toBigDecimal().divide(DIVISION_ONE_HUNDRED.toBigDecimal())
            .setScale(DECIMAL_SCALE, RoundingMode.HALF_UP)

    val amountInt: Int
        get() = if (noDiscount) priceInt else introductoryPriceInt

    val introductoryPriceInt: Int
        get() = introductoryPrice ?: 0

    val noDiscount: Boolean
        get() = introductoryPriceInt <= 0

    val priceInt: Int
        get() = price ?: 0

    private companion object {
        const val DECIMAL_SCALE = 1
        const val DIVISION_ONE_HUNDRED = 100
    }
}
