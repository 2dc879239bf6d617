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
        minimumFractionDigits = 2
        maximumFractionDigits = 2
    }.format(this.toDouble())

// 🔹 Operações

fun BigDecimal.divideHalfEven(bigDecimal: BigDecimal): BigDecimal =
    this.divide(bigDecimal, 2, RoundingMode.HALF_EVEN)

/**
 * Keeps the exact binary value, so 0.1 becomes 0.1000000000000000055….
 */
fun Double.toBigDecimal(): BigDecimal = BigDecimal(this)

fun Int.toBigDecimal(): BigDecimal = BigDecimal(this)

// 🔹 Validações

fun BigDecimal.isPositive(): Boolean = this > BigDecimal.ZERO

fun BigDecimal.isNegative(): Boolean = this < BigDecimal.ZERO

fun BigDecimal.isNonNegative(): Boolean = this >= BigDecimal.ZERO

// 🔹 Arredondamento

fun BigDecimal.roundHalfUp(): BigDecimal =
    this.setScale(2, RoundingMode.HALF_UP)

// 🔹 Formatação direta

fun BigDecimal.formatDefault(): String =
    this.formatWithSymbol()

// 🔹 Formatação com símbolo (padrão: moeda do app)

fun BigDecimal.formatWithSymbol(
    symbol: String = AppSettings.getMoeda()
): String = symbol + MoneyFormatter.formatNumero(this)

/**
 * Formata com fallback explícito
 */
fun BigDecimal.formatOrFallback(
    default: BigDecimal
): String = try {
    this.formatDefault()
} catch (e: Exception) {
    default.formatDefault()
}

// 🔹 Formatação numérica (sem símbolo)

fun BigDecimal.formatNumber(): String =
    MoneyFormatter.formatNumero(this)

// 🔹 Percentual

fun BigDecimal.formatPercent(): String =
    MoneyFormatter.formaPorcentagem(this)

// 🔹 Formatação com o símbolo da moeda do usuário, quando há um

fun BigDecimal?.formatWithOptionalSymbol(): String {
    val value = this ?: BigDecimal.ZERO
    val symbol = AppSettings.currency
    return if (symbol.isNullOrEmpty()) value.formatNumber() else value.formatWithSymbol(symbol)
}

/**
 * The same operations under the names that callers reach through the class (Java and Kotlin).
 */
object CurrencyUtils {
    @JvmStatic fun formatWithOptionalSymbol(value: BigDecimal?): String = value.formatWithOptionalSymbol()
    @JvmStatic fun formatWithSymbol(value: BigDecimal): String = value.formatWithSymbol()
    @JvmStatic fun formatDefault(value: BigDecimal): String = value.formatDefault()
    @JvmStatic fun formatNumber(value: BigDecimal): String = value.formatNumber()
    @JvmStatic fun formatPercent(value: BigDecimal): String = value.formatPercent()
    @JvmStatic fun formatCurrency(value: BigDecimal, locale: Locale = Locale.getDefault()): String = value.formatCurrency(locale)
    @JvmStatic fun fromInt(value: Int): BigDecimal = BigDecimal(value)
    @JvmStatic fun fromDouble(value: Double): BigDecimal = BigDecimal.valueOf(value)
    @JvmStatic fun toBigDecimal(value: Double): BigDecimal = BigDecimal.valueOf(value)
    @JvmStatic fun toMoney(value: Double): BigDecimal = BigDecimal.valueOf(value).roundHalfUp()
    @JvmStatic fun roundHalfUp(value: BigDecimal): BigDecimal = value.roundHalfUp()
    @JvmStatic fun divideHalfEven(value: BigDecimal, divisor: BigDecimal): BigDecimal = value.divideHalfEven(divisor)
    @JvmStatic fun isNonNegative(value: BigDecimal): Boolean = value.isNonNegative()
    @JvmStatic fun isNegative(value: BigDecimal): Boolean = value.isNegative()
    /** A conversion rate is usable when it is above zero. */
    @JvmStatic fun isValidRate(rate: BigDecimal?): Boolean = rate != null && rate.isPositive()
}
