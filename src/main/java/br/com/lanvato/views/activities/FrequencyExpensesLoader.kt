/*
 * Fills chart entries and axis labels with one daily spending total per day, summed over all
 * labels, across chartDays + 1 consecutive days. The caller's calendar sets the first day and is
 * moved forward one day per pass, ending one day past the last plotted day. maxValue and minValue
 * are shared references that the caller reads afterwards as the value range.
 */
package br.com.lanvato.views.activities

import app.ui3.year
import app.util2.FilterLabels
import com.github.mikephil.charting.data.Entry
import kotlinx.coroutines.CoroutineScope
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.jvm.internal.Ref

internal class FrequencyExpensesLoader(
        private val activity: MainActivity,
        private val calendar: Calendar,
        private val graphEntries: ArrayList<Entry>,
        private val maxValue: Ref.FloatRef,
        private val minValue: Ref.FloatRef,
        private val calendarToday: Calendar,
        private val graphKeyLabels: ArrayList<String>,
        private val graphLabelDateFormat: SimpleDateFormat,
        private val graphLabelDateFormatWithoutYear: SimpleDateFormat,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Each pass is one day, plotted at x = i1: chartDays days back and today, e.g. 6 gives the
        // last seven days (ApplyTypeSixAction).
        for (i1 in 0..activity.chartDays) {
            val decimal: BigDecimal =
                activity.fetchCategoryStore().sumByDayAndTag(
                    calendar, FilterLabels.allLabel, FilterLabels.allLabel, FilterLabels.allLabel, false
                )
            graphEntries.add(Entry(i1.toFloat(), decimal.toFloat()))
            // The running max and min only move past their starting values, e.g. a min that starts
            // at 0 stays 0 when every daily sum is positive.
            if (decimal.toFloat() > maxValue.element) maxValue.also { it.element = decimal.toFloat() }
            if (decimal.toFloat() < minValue.element) minValue.also { it.element = decimal.toFloat() }
            // Days outside the current year get the label format with the year, e.g. late-December
            // days charted in January.
            if (calendar.year != calendarToday.year) {
                graphKeyLabels.add(graphLabelDateFormat.format(calendar.time))
            } else {
                graphKeyLabels.add(graphLabelDateFormatWithoutYear.format(calendar.time))
            }
            // Field 6 is Calendar.DAY_OF_YEAR, so this moves to the next day and rolls over into
            // the next year when needed.
            calendar.add(6, 1)
        }
    }
}
