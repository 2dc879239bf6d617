package chart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.database2.ExpenseSqliteRepository
import app.util2.FilterLabels
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The expense chart's line page: the expenses of the current month summed day by day, under the
 * situation, account and category filters that ExpenseChartActivity applies.
 */
class LineChartFragment : Fragment() {

    private var chart: LineChart? = null
    private var situacao = FilterLabels.allLabel
    private var capital = FilterLabels.allLabel
    private var tipoDespesa = FilterLabels.allLabel

    fun applyFilters(situacao: String, capital: String, tipoDespesa: String) {
        this.situacao = situacao
        this.capital = capital
        this.tipoDespesa = tipoDespesa
        refresh()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LineChart(inflater.context).also { chart = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refresh()
    }

    fun refresh() {
        val context = context ?: return
        val lineChart = chart ?: return
        val today = Calendar.getInstance()
        val month = today.get(Calendar.MONTH)
        val year = today.get(Calendar.YEAR)
        lifecycleScope.launch {
            val totals = withContext(Dispatchers.IO) {
                val days = FloatArray(today.getActualMaximum(Calendar.DAY_OF_MONTH))
                ExpenseSqliteRepository.getInstance(context)
                    .findByFiltersPaged(month, year, situacao, capital, tipoDespesa, 0, 0).forEach { expense ->
                    val day = Calendar.getInstance().apply { time = expense.dataDaDespesa }.get(Calendar.DAY_OF_MONTH)
                    days[day - 1] += expense.valor.toFloat()
                }
                days
            }
            val entries = totals.mapIndexed { index, total -> Entry((index + 1).toFloat(), total) }
            lineChart.data = LineData(LineDataSet(entries, ""))
            lineChart.description = null
            lineChart.invalidate()
        }
    }
}
