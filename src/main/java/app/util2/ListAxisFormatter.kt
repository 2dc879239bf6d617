package app.util2

import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * Labels a chart axis from a list: index i shows labels[i]; an index outside the list shows nothing.
 */
class ListAxisFormatter(private val labels: List<String>) : ValueFormatter() {

    override fun getFormattedValue(value: Float): String = labels.getOrNull(value.toInt()) ?: ""
}
