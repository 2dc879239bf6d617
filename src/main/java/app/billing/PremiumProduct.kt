/*
 * Models a premium plan for display and checkout, built either from a Play Billing SkuDetails or
 * from a PagarMeProduct. Both constructors copy the price strings and read the discount from a
 * suffix of the product id. The companion turns ISO-8601 period strings into trial days, a period
 * code or a day count. applyDiscount rebuilds introductoryPrice from the digits of price, so price
 * must be set before it is called.
 */
package app.billing

import app.data.CurrencyUtils
import com.android.billingclient.api.SkuDetails
import java.math.BigDecimal
import java.util.Locale
import java.util.regex.Pattern

data class PremiumProduct(
    var price: String? = null,
    var introductoryPrice: String? = null,
    var discount: Int = 0,
    var inviteUser: String? = null,
    var hasSku: Boolean = false,
    var productId: String? = null,
    var productPeriodInt: Int? = null,
    var freeTrial: Boolean = false,
    var freeTrialPeriod: Int = 0,
    var showCardPrice: Boolean = true,
    var showOtherPlans: Boolean = true,
    var isYearly: Boolean = false,
    var isSelected: Boolean = false,
    var isAffiliate: Boolean = false,
    var isInAppProduct: Boolean = false,
    var isInAppProductWithDiscount: Boolean = false,
    var promotionProductGateway: Int = 0,
    var installments: Int = 0,
    var productTitle: String? = null,
    var productTopTitle: String? = null
) {
    /**
     * A free trial is flagged only when the SKU has a trial period and card price is hidden;
     * isInAppProduct is true when the SKU type is "inapp".
     */
    constructor(product: SkuDetails, showCardPrice: Boolean) : this(
        price = product.getPrice(),
        introductoryPrice = product.getIntroductoryPrice(),
        discount = Companion.getDiscount(product.getSku()),
        hasSku = true,
        productId = product.getSku(),
        freeTrial = Companion.hasTrial(product, showCardPrice),
        freeTrialPeriod = Companion.getFreeTrialDays(product.freeTrialPeriod),
        isYearly = Companion.isYearly(product),
        isInAppProduct = product.getType() == "inapp"
    )

    /**
     * Leaves the trial, yearly and in-app flags at their defaults; productPeriodInt stays null
     * when the product has no period.
     */
    constructor(pagarmeProduct: PagarMeProduct, locale: Locale) : this(
        price = CurrencyUtils.formatCurrency(pagarmeProduct.priceDecimal, locale),
        introductoryPrice = CurrencyUtils.formatCurrency(pagarmeProduct.introductoryPriceDecimal, locale),
        discount = Companion.getDiscount(pagarmeProduct.productId.orEmpty()),
        hasSku = true,
        productId = pagarmeProduct.productId,
        productPeriodInt = pagarmeProduct.period?.periodInt
    )

    companion object {
        // ISO-8601 period: sign, years, months, weeks, days
        private val PATTERN: Pattern =
            Regex("([-+]?)P(?:([-+]?[0-9]+)Y)?(?:([-+]?[0-9]+)M)?(?:([-+]?[0-9]+)W)?(?:([-+]?[0-9]+)D)?").toPattern()

        // Discount percentage is encoded as a two-digit suffix of the product id
        fun getDiscount(productId: String?): Int {
            if (productId.isNullOrEmpty()) {
                return 0
            }
            // Both checks need exactly two digits at the end of the id, so "plan_desc_5" gives 0.
            return if (hasDiscount(productId) || hasDiscountLegacy(productId)) {
                val discountLegacy = productId.split("_desconto_").lastOrNull()
                val discount = productId.split("_desc_").lastOrNull()
                if (discount.isNullOrEmpty() && discountLegacy.isNullOrEmpty()) {
                    0
                } else {
                    // Splitting on an absent separator returns the whole id, which fails
                    // toIntOrNull. For "plan_desc_20" the legacy part is "plan_desc_20", giving
                    // null, so the result comes from "20". The legacy suffix wins when both parse.
                    discountLegacy?.toIntOrNull() ?: discount?.toIntOrNull() ?: 0
                }
            } else {
                0
            }
        }

        fun hasTrial(product: SkuDetails, showCardPrice: Boolean): Boolean {
            return !product.freeTrialPeriod.orEmpty().isEmpty() && !showCardPrice
        }

        fun getFreeTrialDays(freeTrialPeriod: String): Int {
            var days = 0
            val period = "^P((\\d*)Y)?((\\d*)W)?((\\d*)D)?"
            val regexp = Pattern.compile(period)
            val matcher = regexp.matcher(freeTrialPeriod)
            // The pattern is anchored at the start, so this loop runs once. Months are not
            // matched, so "P1M" yields 0. For "P1W3D": 7 + 3 = 10.
            while (matcher.find()) {
                matcher.group(1)?.let {
                    val yearValue = matcher.group(2).orEmpty().toInt()
                    days += yearValue * 365
                }
                matcher.group(3)?.let {
                    val weekValue = matcher.group(4).orEmpty().toInt()
                    days += 7 * weekValue
                }
                matcher.group(5)?.let {
                    val dayValue = matcher.group(6).orEmpty().toInt()
                    days += dayValue
                }
            }
            return days
        }

        fun isYearly(product: SkuDetails): Boolean {
            return product.getSubscriptionPeriod() == "P1Y"
        }

        // Any positive year count gives 4, otherwise positive months give 2. Weeks or days alone
        // give -1, so "P1Y" is 4, "P6M" is 2 and "P7D" is -1.
        fun getPeriodInt(productPeriod: String): Int {
            val matcher = PATTERN.matcher(productPeriod)
            if (matcher.matches()) {
                val years: String? = matcher.group(2)
                val months: String? = matcher.group(3)
                if (years != null || months != null) {
                    // A parse failure, such as a number too large for Int, is swallowed and the
                    // method returns -1.
                    try {
                        return if (parseNumber(years) > 0) {
                            4
                        } else if (parseNumber(months) > 0) {
                            2
                        } else {
                            -1
                        }
                    } catch (ignored: Exception) {
                    }
                }
            }
            return -1
        }

        fun getPeriodInDays(period: String): Int {
            val matcher = PATTERN.matcher(period)
            if (matcher.matches()) {
                val years = matcher.group(2)
                val months = matcher.group(3)
                val weeks = matcher.group(4)
                val days = matcher.group(5)
                // Months are counted as 30 days and years as 365 days, so "P1M2W" gives 30 + 14 =
                // 44. A string that does not match gives 0.
                return parseNumber(years) * 365 + parseNumber(months) * 30 +
                        parseNumber(weeks) * 7 + parseNumber(days)
            }
            return 0
        }

        // An absent or empty group counts as zero.
        private fun parseNumber(s: String?): Int = if (s.isNullOrEmpty()) 0 else s.toInt()

        private fun hasDiscount(productId: String) = Regex(".+_desc_[0-9]{2}$").matches(productId)

        private fun hasDiscountLegacy(productId: String) = Regex(".+_desconto_[0-9]{2}$").matches(productId)
    }

    fun applyDiscount(discount: Int) {
        this.discount = discount
        // Every non-digit is stripped and the rest is read as cents, so "R$ 19,90" becomes 1990.
        val  BRPrice: Int = price?.replace("[\\D]".toRegex(), "")?.toIntOrNull() ?: 0
        if (discount != 0 && BRPrice != 0) {
            val priceNumberOld: Double = BRPrice / 100.0
            // With 1990 and a discount of 20: 19.90 - 3.98 = 15.92.
            val priceNumberNew = priceNumberOld - priceNumberOld * discount / 100
            introductoryPrice = with(CurrencyUtils) {
                roundHalfUp(BigDecimal(priceNumberNew)).formatWithOptionalSymbol()
            }
        } else {
            // A zero discount or a price with no digits clears introductoryPrice.
            introductoryPrice = null
        }
    }

    fun hasDiscount(): Boolean {
        // Affiliates count as discounted whatever their product id.
        return isAffiliate || getDiscount(productId ?: "") > 0
    }
}
