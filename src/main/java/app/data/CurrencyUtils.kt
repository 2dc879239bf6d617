/*
 * Formats, rounds, compares and converts BigDecimal money values. Symbol-based formats prepend
 * AppSettings' currency to MoneyFormatter's amount text, while formatCurrency uses the JDK locale
 * formatter instead. The CurrencyUtils object repeats the extensions as static calls, so Java and
 * object-style callers reach the same code.
 */
package app.data

import app.settings.AppSettings
import app.settings.MoneyFormatter
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Locale

// 🔹 Formatação

fun BigDecimal.formatCurrency(locale: Locale): String =
    NumberFormat.getCurrencyInstance(locale).apply {
        // Fixing both limits to two gives two decimals even for locales whose currency normally
        // shows none or three.
        minimumFractionDigits = 2
        maximumFractionDigits = 2
    }.format(this.toDouble())

// 🔹 Operações

fun BigDecimal.divideHalfEven(bigDecimal: BigDecimal): BigDecimal =
    this.divide(bigDecimal, 2, RoundingMode.HALF_EVEN)

/**
 * The BigDecimal(double) constructor keeps the exact binary value, so 0.1 becomes
 * 0.1000000000000000055511151231257827021181583404541015625, not 0.1.
 */
fun Double.toBigDecimal(): BigDecimal = BigDecimal(this)

fun Int.toBigDecimal(): BigDecimal = BigDecimal(this)

// 🔹 Validações

fun BigDecimal.isPositive(): Boolean = this > BigDecimal.ZERO

fun BigDecimal.isNegative(): Boolean = this < BigDecimal.ZERO

/**
 * These comparisons go through compareTo and ignore scale, so 0.00 counts as zero here and is
 * non-negative.
 */
fun BigDecimal.isNonNegative(): Boolean = this >= BigDecimal.ZERO

// 🔹 Arredondamento

fun BigDecimal.roundHalfUp(): BigDecimal =
    this.setScale(2, RoundingMode.HALF_UP)

// 🔹 Formatação direta

fun BigDecimal.formatDefault(): String =
    this.formatWithSymbol()

// 🔹 Formatação com símbolo (padrão: moeda do app)

fun BigDecimal.formatWithSymbol(
    symbol: String = AppSettings.getCurrency()
): String = symbol + MoneyFormatter.formatAmount(this)

/**
 * Formata com fallback explícito
 */
fun BigDecimal.formatOrFallback(
    default: BigDecimal
): String = try {
    // Any Exception from formatting this value switches to formatting the fallback; if that also
    // throws, the exception propagates.
    this.formatDefault()
} catch (e: Exception) {
    default.formatDefault()
}

// 🔹 Formatação numérica (sem símbolo)

fun BigDecimal.formatNumber(): String =
    MoneyFormatter.formatAmount(this)

// 🔹 Percentual

fun BigDecimal.formatPercent(): String =
    MoneyFormatter.formatPercent(this)

/**
 * Despite the name, this adds the app's currency symbol, exactly like formatWithSymbol() with its
 * default.
 */
fun BigDecimal.formatWithOptionalSymbol(): String = formatWithSymbol()

/**
 * The functions above in the form that their callers use: CurrencyUtils.name(value).
 */
object CurrencyUtils {
    /** The amount with the app's currency symbol. */
    @JvmStatic fun formatWithOptionalSymbol(value: BigDecimal): String = value.formatWithSymbol()
    @JvmStatic fun formatWithSymbol(value: BigDecimal): String = value.formatWithSymbol()
    @JvmStatic fun formatDefault(value: BigDecimal): String = value.formatDefault()
    @JvmStatic fun formatPercent(value: BigDecimal): String = value.formatPercent()
    @JvmStatic fun formatCurrency(value: BigDecimal, locale: Locale): String = value.formatCurrency(locale)
    @JvmStatic fun roundHalfUp(value: BigDecimal): BigDecimal = value.roundHalfUp()
    @JvmStatic fun isNonNegative(value: BigDecimal): Boolean = value.isNonNegative()
    @JvmStatic fun fromInt(value: Int): BigDecimal = value.toBigDecimal()
    @JvmStatic fun fromDouble(value: Double): BigDecimal = value.toBigDecimal()
    // The symbol is read from AppSettings on each call, so a changed currency shows up at once.
    @JvmStatic fun getCurrencySymbol(): String = AppSettings.getCurrency()
    @JvmStatic fun divideHalfEven(value: BigDecimal, divisor: BigDecimal): BigDecimal = value.divideHalfEven(divisor)
    // BigDecimal.valueOf goes through Double.toString, so 0.1 stays 0.1, unlike fromDouble above,
    // which keeps the exact binary value.
    @JvmStatic fun toMoney(value: Double): BigDecimal = BigDecimal.valueOf(value)
    @JvmStatic fun toBigDecimal(value: Double): BigDecimal = BigDecimal.valueOf(value)
    @JvmStatic fun isNegative(value: BigDecimal): Boolean = value.isNegative()
    // Only strictly positive rates pass; zero and negatives are rejected.
    @JvmStatic fun isValidRate(rate: BigDecimal): Boolean = rate.isPositive()
    @JvmStatic fun formatNumber(value: BigDecimal): String = value.formatNumber()

    /** For callers inside with(CurrencyUtils) { ... }. */
    @JvmName("formatWithOptionalSymbolOf")
    fun BigDecimal.formatWithOptionalSymbol(): String = formatWithSymbol()
}
