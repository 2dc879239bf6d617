/*
 * Labels chart values by index into a list of strings.
 */
package app.chart2

import com.github.mikephil.charting.formatter.ValueFormatter

class LabelValueFormatter(private val values: List<String>) : ValueFormatter() {

    override fun getFormattedValue(value: Float) : String {
        // 2.7 truncates to index 2; an out-of-range index gives empty text.
        return runCatching { values.getOrNull(value.toInt()) }.getOrNull() ?: ""
    }

}
