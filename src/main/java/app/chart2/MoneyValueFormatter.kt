/*
 * Formats chart values as currency text.
 */
package app.chart2

import com.github.mikephil.charting.formatter.ValueFormatter
import app.data.formatWithSymbol
import java.math.BigDecimal

class MoneyValueFormatter : ValueFormatter() {

    override fun getFormattedValue(value: Float) : String {
        // The double constructor keeps the float's exact binary value, so 0.1f becomes
        // 0.100000001490116119384765625.
        return BigDecimal(value.toDouble()).formatWithSymbol()
    }

}
