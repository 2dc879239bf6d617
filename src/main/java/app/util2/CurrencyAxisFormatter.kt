/*
 * Formats chart axis values as currency text by widening each float to a BigDecimal for
 * CurrencyUtils.
 */
package app.util2

import com.github.mikephil.charting.formatter.ValueFormatter
import app.data.CurrencyUtils
import java.math.BigDecimal

class CurrencyAxisFormatter : ValueFormatter() {

    override fun getFormattedValue(value: Float): String {
        return CurrencyUtils.formatWithOptionalSymbol(BigDecimal(value.toDouble()))
    }
}
