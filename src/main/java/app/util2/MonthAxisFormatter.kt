package app.util2

import com.github.mikephil.charting.formatter.ValueFormatter
import java.text.DateFormatSymbols

/**
 * Labels a chart axis of the twelve months: index i shows month i's short name; other indexes show nothing.
 */
class MonthAxisFormatter : ValueFormatter() {

    override fun getFormattedValue(value: Float): String =
        DateFormatSymbols.getInstance().shortMonths.getOrNull(value.toInt()) ?: ""
}
