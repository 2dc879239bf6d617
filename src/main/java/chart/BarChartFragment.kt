/*
 * Shows one of three finance charts in a single fragment. The charts are a three-month income and
 * expense bar chart, a yearly cash-flow chart that combines stacked bars with a net line, and a
 * per-day expense chart for one month. periodType chooses the chart. Every control, whether the
 * chip group, the previous and next buttons, the month picker or applyFilters, changes period or
 * filter fields and then calls refresh, which redraws the title and rebuilds the matching chart.
 * Sums are read from two DAO singletons off the main thread inside coroutines. Each chart builder
 * hides the other two chart views, so only one is visible at a time. Views come from a cache that
 * onDestroyView empties.
 */
package chart

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.chart.markers.DetailMarkerView
import app.chart.markers.SecondaryMarkerView
import app.database2.ExpenseSqliteRepository
import app.database2.IncomeDao
import app.extensions.hide
import app.extensions.getMonth as monthValue
import app.extensions.show
import app.extensions.getYear as yearValue
import app.repository.MovementDao
import app.repository.ReportDao
import app.res.ViewIds
import app.state.Analytics
import app.ui3.month
import app.ui3.year
import app.util2.CurrencyAxisFormatter
import app.util2.DateUtils
import app.util2.FilterLabels
import app.util2.ListAxisFormatter
import app.util2.MonthAxisFormatter
import br.com.galdator.controller.R
import br.com.lanvato.graficos.redesign.ExpenseChartActivity
import br.com.lanvato.views.activities.MonthlyBalanceActivity
import budget.BaseFragment
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textview.MaterialTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.dialog.MonthSelectionCallback
import ui.dialog.showMonthPickerDialog
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class BarChartFragment : BaseFragment() {

    private var selectedMonth = 0
    private var selectedYear = 0
    /**
     * Zero-based month (0..11) and its year for the per-day chart; previous and next wrap this
     * pair across year boundaries.
     */
    private var monthIndex = 0
    private var year = 0
    /**
     * Year shown by the annual cash-flow chart; it is moved by whole years and does not depend on
     * currentPeriod.
     */
    private var annualYear = 0
    /**
     * Holds one of the TIME_ constants; it starts at 0, so the three-month balance chart is the
     * first one drawn.
     */
    private var periodType = 0
    /**
     * Lazy because requireContext only works once the fragment is attached; the first access
     * happens inside coroutines started after onActivityCreated.
     */
    private val expenseDao: MovementDao by lazy { ExpenseSqliteRepository.getInstance(requireContext()) }
    private val incomeDao: ReportDao by lazy { IncomeDao.getInstance(requireContext()) }
    /**
     * Picks the slide direction of the title animation; next sets it true and previous sets it
     * false before refreshing.
     */
    private var slideForward = true
    /**
     * Last month of the three-month balance window. It is shifted in place by three months per
     * step, and readers copy its time before doing month arithmetic.
     */
    private var currentPeriod: Calendar = Calendar.getInstance()

    /**
     * Status and account filters feed the balance and annual sums, while categoryFilter is read
     * only by the per-day chart; all three start at FilterLabels.allLabel.
     */
    private var statusFilter: String = FilterLabels.allLabel
    private var accountFilter: String = FilterLabels.allLabel
    private var categoryFilter: String = FilterLabels.allLabel

    /**
     * Maps view id to view so that repeated findCachedView calls skip findViewById.
     */
    private val viewCache = LinkedHashMap<Int, View>()

    override fun getLayoutId(): Int =
        R.layout.fragment_bar_chart

    // Looks a view up in the fragment's layout once and reuses it until the view is destroyed.
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(id: Int): T? {
        val cached = viewCache[id]
        if (cached != null) return cached as T
        // With no view hierarchy this returns null and caches nothing, so the next call tries
        // again.
        val found = view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        // The cast is unchecked, so asking for the wrong type fails only where the caller uses the
        // result.
        return found as T
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without clearing, a recreated view hierarchy would be served views from the destroyed
        // one.
        viewCache.clear()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val barChart = findCachedView<BarChart>(ViewIds.bar_chart)
        // A blank message in a transparent color keeps the library's no-data text from showing
        // before the first data arrives.
        barChart?.setNoDataText(" ")
        barChart?.setNoDataTextColor(ContextCompat.getColor(requireContext(), R.color.transparent))

        // initPeriod has to run first: it sets the title text and the month and year fields that
        // the listeners and refresh read.
        initPeriod()
        setupListeners()
        refresh()
    }

    private fun refresh() {
        updateTitle()
        reloadChart()
    }

    /**
     * Sets the header text for the current chart type; only the three-month title is animated.
     */
    private fun updateTitle() {
        when (periodType) {
            TIME_MONTHLY -> {
                // For a window ending in May this yields "Mar <year> - May <year>", covering the
                // same two-months-back span that generateBalance sums.
                val formatter = SimpleDateFormat("MMM yyyy")
                val periodoAtual = formatter.format(currentPeriod.time)
                val mesAtual = Calendar.getInstance()
                mesAtual.time = currentPeriod.time
                mesAtual.add(Calendar.MONTH, -2)
                val mesInicial = formatter.format(DateUtils.toEndOfDay(mesAtual).time)
                val titulo = "$mesInicial - $periodoAtual"
                findCachedView<MaterialTextView>(ViewIds.period_title)!!.text = titulo
                // Next slides the title in from the right with push_left_in, and previous does the
                // opposite; a chip change reuses the last direction.
                if (slideForward)
                    findCachedView<MaterialTextView>(ViewIds.period_title)!!
                        .startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.push_left_in_fast))
                else
                    findCachedView<MaterialTextView>(ViewIds.period_title)!!
                        .startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.push_right_in_fast))
            }
            TIME_ANNUALLY -> findCachedView<MaterialTextView>(ViewIds.period_title)!!.text = annualYear.toString()
            else -> {
                // The year is appended only when it differs from the current calendar year.
                val dateText = DateUtils.getMonthName(monthIndex, requireContext())
                if (year == Calendar.getInstance().get(Calendar.YEAR)) {
                    findCachedView<MaterialTextView>(ViewIds.period_title)!!.text = dateText
                } else {
                    findCachedView<MaterialTextView>(ViewIds.period_title)!!.text = "$dateText $year"
                }
            }
        }
    }

    /**
     * Each builder launches its own coroutine and returns at once, so the chart fills in after
     * this returns.
     */
    private fun reloadChart() {
        when (periodType) {
            TIME_MONTHLY -> generateBalanceChart()
            TIME_ANNUALLY -> generateCashFlowChart()
            else -> generateWeekChart()
        }
    }

    /**
     * Sets the same three-month title as updateTitle without animation, then points the per-day
     * and annual charts at the current month and year.
     */
    private fun initPeriod() {
        val formatter = SimpleDateFormat("MMM yyyy")
        val periodoAtual = formatter.format(currentPeriod.time)
        val mesAtual = Calendar.getInstance()
        mesAtual.time = currentPeriod.time
        mesAtual.add(Calendar.MONTH, -2)
        val mesInicial = formatter.format(DateUtils.toEndOfDay(mesAtual).time)
        val titulo = "$mesInicial - $periodoAtual"
        findCachedView<MaterialTextView>(ViewIds.period_title)!!.text = titulo

        // Calendar.MONTH is zero-based, which matches the 0..11 range the wrap logic in
        // onPreviousClick and onNextClick expects.
        monthIndex = Calendar.getInstance().get(Calendar.MONTH)
        year = Calendar.getInstance().get(Calendar.YEAR)
        annualYear = Calendar.getInstance().get(Calendar.YEAR)
    }

    private fun setupListeners() {
        findCachedView<AppCompatImageButton>(ViewIds.previous_button)!!.setOnClickListener { onPreviousClick(it) }
        findCachedView<AppCompatImageButton>(ViewIds.next_button)!!.setOnClickListener { onNextClick(it) }
        // Tapping the title opens the month picker, which responds only in per-day mode.
        findCachedView<MaterialTextView>(ViewIds.period_title)!!.setOnClickListener { openMonthPicker(it) }

        // Every change of the chart-type chip redraws through onChartTypeChecked.
        findCachedView<ChipGroup>(ViewIds.chart_type_group)!!.setOnCheckedChangeListener { _, checkedId ->
            onChartTypeChecked(checkedId)
        }
        findCachedView<MaterialButton>(ViewIds.monthly_balance_button)!!.setOnClickListener { openMonthlyBalance(it) }
    }

    /**
     * Title taps are ignored in the balance and annual modes, which have no single month to pick.
     */
    private fun openMonthPicker(view: View) {
        if (periodType != TIME_WEEKLY) {
            return
        }
        requireContext().showMonthPickerDialog(view,
            monthIndex,
            year,
            object : MonthSelectionCallback {
                override fun onDateSelected(calendar: Calendar, flag: Boolean) {
                    // Stores the picked month and year and redraws; nothing happens if the dialog
                    // is dismissed without a selection.
                    monthIndex = calendar.month
                    year = calendar.year
                    refresh()
                }
            }
        )
    }

    /**
     * Maps the checked chip to a chart type. Any other id, such as the one passed when the
     * selection is cleared, falls back to the balance chart and re-checks its chip.
     */
    private fun onChartTypeChecked(checkedId: Int) {
        when (checkedId) {
            R.id.annual_cashflow -> periodType = TIME_ANNUALLY
            R.id.expenses_by_day -> periodType = TIME_WEEKLY
            R.id.monthly_balance -> periodType = TIME_MONTHLY
            else -> {
                periodType = TIME_MONTHLY
                val balanceChip = findCachedView<Chip>(ViewIds.balance_chip)!!
                balanceChip.isChecked = true
                findCachedView<Chip>(ViewIds.balance_chip)!!.requestFocus()
            }
        }
        refresh()
    }

    /**
     * Balance mode moves the window back three months, annual mode moves back one year, and
     * per-day mode steps back one month.
     */
    private fun onPreviousClick(view: View?) {
        when (periodType) {
            TIME_MONTHLY -> {
                findCachedView<MaterialButton>(ViewIds.monthly_balance_button)!!.visibility = View.VISIBLE
                currentPeriod.add(Calendar.MONTH, -3)
            }
            TIME_ANNUALLY -> annualYear -= 1
            else -> {
                // Wraps from January (0) to December (11) of the previous year.
                if (monthIndex > 0) monthIndex -= 1 else {
                    monthIndex = 11
                    year -= 1
                }
            }
        }
        slideForward = false
        refresh()
    }

    /**
     * Mirrors onPreviousClick with forward steps.
     */
    private fun onNextClick(view: View?) {
        when (periodType) {
            TIME_MONTHLY -> {
                findCachedView<MaterialTextView>(ViewIds.period_title)!!.visibility = View.VISIBLE
                currentPeriod.add(Calendar.MONTH, 3)
            }
            TIME_ANNUALLY -> annualYear += 1
            else -> {
                // Wraps from December (11) to January (0) of the next year.
                if (monthIndex < 11) monthIndex += 1 else {
                    monthIndex = 0
                    year += 1
                }
            }
        }
        slideForward = true
        refresh()
    }

    private fun openMonthlyBalance(view: View) {
        // Acts only when the host activity is an ExpenseChartActivity; in any other host the
        // failed cast is caught by runCatching and nothing happens.
        runCatching { requireActivity() as ExpenseChartActivity }.onSuccess { activity ->
            val intent =
                Intent(activity, MonthlyBalanceActivity::class.java).apply {
                    putExtra("mes", selectedMonth)
                    putExtra("ano", selectedYear)
                    putExtra("situacao", activity.situacaoFilter)
                    putExtra("capital", activity.capitalFilter)
                }
            // A negative request code means no result comes back to onActivityResult.
            activity.startActivityForResult(intent, -1, null)
        }
    }

    /**
     * Public entry for the host to push new filter values; the current chart is rebuilt with them
     * straight away.
     */
    fun applyFilters(status: String, account: String, category: String) {
        statusFilter = status
        accountFilter = account
        categoryFilter = category
        refresh()
    }

    /**
     * Runs on the IO dispatcher and returns one model per month of the three-month window, oldest
     * first.
     */
    private suspend fun generateBalance(): List<BarChartModel> = withContext(Dispatchers.IO) {
        val periodos = mutableListOf<BarChartModel>()

        val mesAtual = Calendar.getInstance()
        mesAtual.time = currentPeriod.time
        // Works on a copy so that summing the window does not move currentPeriod.
        mesAtual.add(Calendar.MONTH, -2)

        // Three consecutive months are summed, starting two months before currentPeriod. If
        // currentPeriod is in month 5, the bars cover months 3, 4 and 5.
        for (i in 0..2) {
            // The expense and income sums for a month run concurrently. Both async blocks read
            // mesAtual, so they must be awaited before mesAtual advances, or they could read the
            // next month.
            val totalDespesas = async {
                expenseDao.sumReport(
                    mesAtual.month,
                    mesAtual.year,
                    statusFilter,
                    accountFilter,
                    false,
                    true
                )
            }

            val totalReceitas = async {
                incomeDao.sumByFilters(
                    mesAtual.month,
                    mesAtual.year,
                    statusFilter,
                    accountFilter,
                    true
                )
            }

            // mesAtual.time gives a new Date, so each model keeps its own month even after
            // mesAtual is advanced.
            periodos.add(BarChartModel(totalDespesas.await(), totalReceitas.await(), mesAtual.time))
            mesAtual.add(Calendar.MONTH, 1)
        }

        return@withContext periodos
    }

    /**
     * Runs on the view lifecycle scope, so it is cancelled when the view is destroyed. It builds
     * paired income and expense bars at x = 0, 1 and 2.
     */
    private fun generateBalanceChart() = viewLifecycleOwner.lifecycleScope.launch {
        val valuesExpenses = ArrayList<BarEntry>()
        val valuesIncomes = ArrayList<BarEntry>()
        val valuesLabels = ArrayList<String>()
        var yMax = BigDecimal.ZERO

        // The income and expense entries of one month share an x index; groupBars later separates
        // them side by side.
        generateBalance().forEachIndexed { index, it ->
            valuesIncomes.add(
                BarEntry(index.toFloat(), (it.totalIncomes).toFloat()).apply {
                    data = DetailMarkerView.MarkerData(
                        1,
                        it.getFormattedDate(),
                        it.date.monthValue(),
                        it.date.yearValue()
                    )
                }
            )

            valuesExpenses.add(
                BarEntry(index.toFloat(), (it.totalExpenses).toFloat()).apply {
                    data = DetailMarkerView.MarkerData(
                        0,
                        it.getFormattedDate(),
                        it.date.monthValue(),
                        it.date.yearValue()
                    )
                }
            )
            // One label per month, read by ListAxisFormatter through the x index.
            valuesLabels.add(it.getFormattedDate())

            yMax = it.maxAgainst(yMax)
        }

        val greenColor = ContextCompat.getColor(requireContext(), R.color.color_primary_income)
        val red = ContextCompat.getColor(requireContext(), R.color.color_primary_expense)

        val set1 = BarDataSet(valuesIncomes, getString(R.string.receitas)).apply {
            color = greenColor
            axisDependency = YAxis.AxisDependency.LEFT
            valueTextColor = ContextCompat.getColor(requireContext(), R.color.color_on_background)
            setDrawValues(false)
        }

        val set2 = BarDataSet(valuesExpenses, getString(R.string.despesas)).apply {
            color = red
            axisDependency = YAxis.AxisDependency.LEFT
            valueTextColor = ContextCompat.getColor(requireContext(), R.color.color_on_background)
            setDrawValues(false)
        }

        val chartLegend = findCachedView<BarChart>(ViewIds.bar_chart)!!.legend
        chartLegend.apply {
            textColor = ContextCompat.getColor(requireContext(), R.color.color_on_background)
            isWordWrapEnabled = true
            form = Legend.LegendForm.CIRCLE
            setDrawInside(false)
        }

        findCachedView<BarChart>(ViewIds.bar_chart)!!.axisRight.isEnabled = false
        findCachedView<BarChart>(ViewIds.bar_chart)!!.axisLeft.apply {
            setLabelCount(5, false)
            textSize = 12f
            textColor = ContextCompat.getColor(requireContext(), R.color.color_on_background)
            setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
            valueFormatter = CurrencyAxisFormatter()
            setDrawAxisLine(false)

            // Adds 15% headroom above the tallest bar, so a maximum of 1000 gives an axis top of
            // 1150. When every value is zero the library chooses the maximum.
            val yMaxLeft = yMax.multiply(BigDecimal.valueOf(0.15)).add(yMax)
            if (yMaxLeft > BigDecimal.ZERO) {
                axisMaximum = yMaxLeft.toFloat()
            }
        }

        findCachedView<BarChart>(ViewIds.bar_chart)!!.xAxis.apply {
            this.position = XAxis.XAxisPosition.BOTTOM
            axisMinimum = 0f
            granularity = 1f
            setDrawGridLines(false)
            setDrawAxisLine(false)
            // Grouped bars are centered in each x unit, so the labels are centered too.
            setCenterAxisLabels(true)
            textColor = ContextCompat.getColor(requireContext(), R.color.color_on_background)
            valueFormatter = ListAxisFormatter(valuesLabels)
        }

        val marker = DetailMarkerView(
            activity,
            R.layout.marker_view_layout
        )

        val data = BarData(set1, set2).apply {
            // The bar width must be set before groupBars. With two sets, each group takes 2 ×
            // (0.45 + 0.02) + 0.06 = 1.0 x units, which groupBars relies on.
            barWidth = 0.45f
        }

        findCachedView<BarChart>(ViewIds.bar_chart)!!.let {
            it.data = data
            // Starting at 0 with one unit per group, the three groups end at x = 3, which matches
            // the axis maximum set below.
            it.groupBars(0f, 0.06f, 0.02f)
            it.description = null
            it.setPinchZoom(false)
            it.setDoubleTapToZoomEnabled(false)
            it.marker = marker
            it.setExtraOffsets(8f, 32f, 16f, 0f)
            // Clears any highlight left over from the previous data so the marker does not point
            // at a stale entry.
            it.highlightValues(null)
            it.xAxis.axisMinimum = 0f
            it.xAxis.axisMaximum = 3f
            it.invalidate()
            it.animateY(500)

            // The other two chart views are hidden so that only the balance chart shows.
            findCachedView<BarChart>(ViewIds.week_chart)!!.visibility = View.GONE
            findCachedView<CombinedChart>(ViewIds.flow_chart)!!.visibility = View.GONE
            findCachedView<BarChart>(ViewIds.bar_chart)!!.visibility = View.VISIBLE
        }
    }

    /**
     * Builds twelve stacked bars for annualYear, one per zero-based month. Each month's two sums
     * run concurrently, but the months are read one after another.
     */
    private suspend fun generateBarData() = coroutineScope {
        val greenColor = ContextCompat.getColor(requireContext(), R.color.color_primary_income)
        val red = ContextCompat.getColor(requireContext(), R.color.color_primary_expense)

        val values = ArrayList<BarEntry>()
        (0..11).forEach { month ->
            val totalExpenses = async(Dispatchers.IO) {
                expenseDao.sumReport(
                    month,
                    annualYear,
                    statusFilter,
                    accountFilter,
                    false,
                    true
                )
            }

            val totalIncomes = async(Dispatchers.IO) {
                incomeDao.sumByFilters(
                    month,
                    annualYear,
                    statusFilter,
                    accountFilter,
                    true
                )
            }
            // The 0.5 offset centers month m's bar in the slot [m, m+1]; for example, month 2 sits
            // at x 2.5.
            val x = month.toFloat() + 0.5f
            // Expenses are negated so they stack below zero. Income 500 and expenses 300 give the
            // stack [500, -300].
            values.add(BarEntry(x, floatArrayOf(totalIncomes.await().toFloat(), -totalExpenses.await().toFloat())))
        }

        BarDataSet(values, "").apply {
            // Stack labels and colors follow the array order above: income first, expense second.
            stackLabels = arrayOf(getString(R.string.receitas), getString(R.string.despesa))
            axisDependency = YAxis.AxisDependency.LEFT
            setHighlightEnabled(false)
            setColors(greenColor, red)
            setDrawValues(false)
        }.let { BarData(it).apply { barWidth = 0.9f } }
    }

    /**
     * Logs a screen view, then builds the annual chart on the fragment's lifecycle scope. Any
     * exception is printed and the views are left as they were.
     */
    private fun generateCashFlowChart() = lifecycleScope.launch {
        Analytics.logScreenView("ANNUAL_CASH_FLOW_CHART", this@BarChartFragment.javaClass.simpleName)
        try {
            val textColor = ContextCompat.getColor(requireContext(), R.color.color_on_background)

            // The line data is computed fully before the bar data, so the two sets of twelve
            // months of queries run one after the other.
            val data = CombinedData().apply {
                setData(generateLineData())
                setData(generateBarData())
            }

            findCachedView<CombinedChart>(ViewIds.flow_chart)!!.legend.apply {
                setDrawInside(false)
                isWordWrapEnabled = true
                this.textColor = textColor
                this.form = Legend.LegendForm.CIRCLE
            }

            with(findCachedView<CombinedChart>(ViewIds.flow_chart)!!) {
                this.axisRight.isEnabled = false
            }

            with(findCachedView<CombinedChart>(ViewIds.flow_chart)!!.axisLeft) {
                this.setLabelCount(5, false)
                this.textSize = 12f
                this.textColor = textColor
                this.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
                this.valueFormatter = CurrencyAxisFormatter()
                this.setDrawAxisLine(false)
            }

            with(findCachedView<CombinedChart>(ViewIds.flow_chart)!!.xAxis) {
                this.position = XAxis.XAxisPosition.BOTTOM
                this.axisMinimum = 0f
                this.granularity = 1f
                this.setDrawGridLines(false)
                this.setDrawAxisLine(false)
                this.textColor = textColor
                this.valueFormatter = MonthAxisFormatter()
                // With the last entry at 11.5, the axis ends at 12, leaving room for the final
                // bar of width 0.9.
                this.axisMaximum = data.xMax + 0.5f
            }

            with(findCachedView<CombinedChart>(ViewIds.flow_chart)!!) {
                this.description.isEnabled = false
                this.setDrawGridBackground(false)
                this.setDrawBarShadow(false)
                this.setHighlightFullBarEnabled(false)
                // Bars are drawn first so the net line stays on top of them.
                this.drawOrder = arrayOf(CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE)
                this.data = data
                this.marker = DetailMarkerView(
                    activity,
                    R.layout.marker_view_layout
                )
                this.setPinchZoom(false)
                this.setDoubleTapToZoomEnabled(false)
                this.setExtraOffsets(8f, 32f, 16f, 0f)
                this.animateY(500)
                this.invalidate()
            }
            // show and hide switch this chart into view in place of the other two.
            findCachedView<CombinedChart>(ViewIds.flow_chart)!!.show()
            findCachedView<BarChart>(ViewIds.bar_chart)!!.hide()
            findCachedView<BarChart>(ViewIds.week_chart)!!.hide()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the yearly net line as income minus expense for each month of annualYear, using the
     * same x + 0.5 positions as the bars so each point sits on its bar's center.
     */
    private suspend fun generateLineData() = coroutineScope {
        val mesAtual = Calendar.getInstance()
        // Pinning the day to 1 before setting the month stops rollover; for example, day 31 with
        // month set to February would land in March and give the wrong label.
        mesAtual.set(Calendar.DAY_OF_MONTH, 1)
        val formatter = SimpleDateFormat("MMM")
        val values = ArrayList<Entry>()
        (0..11).forEach {
            val totalExpenses = async(Dispatchers.IO) {
                expenseDao.sumReport(
                    it,
                    annualYear,
                    statusFilter,
                    accountFilter,
                    false,
                    true
                )
            }

            val totalIncomes = async(Dispatchers.IO) {
                incomeDao.sumByFilters(
                    it,
                    annualYear,
                    statusFilter,
                    accountFilter,
                    true
                )
            }

            mesAtual.set(Calendar.MONTH, it)
            // The short month name goes into the marker data of each point, not onto the axis,
            // which uses MonthAxisFormatter.
            val formattedDate = formatter.format(mesAtual.time)

            values.add(
                Entry(
                    (it.toFloat() + 0.5f),
                    BigDecimal(
                        totalIncomes.await().toDouble() - totalExpenses.await().toDouble()
                    ).toFloat()
                ).apply {
                    data = DetailMarkerView.MarkerData(
                        2,
                        formattedDate,
                        it,
                        annualYear
                    )
                }
            )
        }

        val spreadBrush = LineDataSet(values, getString(R.string.balanco)).apply {
            lineWidth = 2.5f
            circleRadius = 4.5f
            circleHoleRadius = 0.3f
            mode = LineDataSet.Mode.LINEAR
            setDrawValues(false)
            color = ContextCompat.getColor(requireContext(), R.color.azul500)
            fillColor = ContextCompat.getColor(requireContext(), R.color.azul500)
            setCircleColor(ContextCompat.getColor(requireContext(), R.color.azul500))
            setHighLightColor(ContextCompat.getColor(requireContext(), R.color.azul500))
            circleHoleColor = ContextCompat.getColor(requireContext(), R.color.white_54)
            setDrawHighlightIndicators(true)
            axisDependency = YAxis.AxisDependency.LEFT
        }

        return@coroutineScope LineData(spreadBrush)
    }

    /**
     * Per-day expense chart for monthIndex and year. Rows with negative values are dropped, and
     * each remaining row becomes one bar at x = 0, 1, 2 and so on.
     */
    private fun generateWeekChart() = lifecycleScope.launch {
        try {
            val format = SimpleDateFormat("EEE")
            val textColor = ContextCompat.getColor(requireContext(), R.color.color_on_background)
            val lista = ArrayList<String>()
            var i = 0f
            var valorMaximo = 0f
            val values = ArrayList<BarEntry>()
            val reportRows = withContext(Dispatchers.IO) {
                expenseDao.findReportRowsFiltered(
                    monthIndex,
                    year,
                    categoryFilter,
                    categoryFilter,
                    FilterLabels.allLabel,
                    true
                ).filter { it.value >= BigDecimal.ZERO }
            }

            val calendar = Calendar.getInstance()
            // Day-of-week value 1 is Calendar.SUNDAY, so the first bar's label is the weekday
            // Sunday falls on in the calendar's current week.
            calendar.set(Calendar.DAY_OF_WEEK, 1)

            val size = reportRows.size
            var x = 0
            while (x < size) {
                // Each row is labelled with the next weekday in turn, so the fourth row gets the
                // weekday three days after the first. Labels repeat every seven rows.
                val formattedDate = format.format(calendar.time).uppercase(Locale.US).trim()
                lista.add(formattedDate)
                values.add(
                    BarEntry(
                        i,
                        reportRows[x].value.toFloat()
                    ).apply {
                        // Each entry carries its label as data for the marker.
                        data = formattedDate.uppercase(Locale.getDefault()).trim()
                    }
                )
                // Advances the label calendar by one day for the next row.
                calendar.add(Calendar.DAY_OF_WEEK, 1)
                if (reportRows[x].value.toFloat() > valorMaximo) {
                    valorMaximo = reportRows[x].value.toFloat()
                }
                i += 1f
                x++
            }

            val set1 = BarDataSet(values, getString(R.string.despesas)).apply {
                color = ContextCompat.getColor(requireContext(), R.color.color_primary_expense)
                axisDependency = YAxis.AxisDependency.LEFT
                valueTextColor = textColor
                setDrawValues(false)
            }

            findCachedView<BarChart>(ViewIds.week_chart)!!.axisRight.isEnabled = false

            findCachedView<BarChart>(ViewIds.week_chart)!!.axisLeft.apply {
                axisMinimum = 0f
                // Adds 15% headroom, so a maximum of 200 gives an axis top of 230. With no rows or
                // only zero values the library picks the top.
                val yMaxLeft = valorMaximo + (valorMaximo * 0.15f)
                if (yMaxLeft > 0f) {
                    axisMaximum = yMaxLeft
                }
                setLabelCount(5, false)
                textSize = 12f
                this.textColor = textColor
                setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
                valueFormatter = CurrencyAxisFormatter()
                setDrawAxisLine(false)
            }

            findCachedView<BarChart>(ViewIds.week_chart)!!.xAxis.apply {
                valueFormatter = ListAxisFormatter(lista)
                this.textColor = textColor
                this.position = XAxis.XAxisPosition.BOTTOM
                setDrawGridLines(false)
                setDrawAxisLine(false)
                textSize = 8f
                granularity = 1f
                // Asks for seven labels, which together with granularity 1 aims at one label per
                // weekday.
                labelCount = 7
            }

            val data = BarData(set1).apply {
                barWidth = 0.9f
            }

            val marker = SecondaryMarkerView(
                activity,
                R.layout.marker_view_layout
            )

            findCachedView<BarChart>(ViewIds.week_chart)!!.let {
                it.data = data
                it.description = null
                it.setPinchZoom(false)
                it.setDoubleTapToZoomEnabled(false)
                it.marker = marker
                it.setExtraOffsets(8f, 32f, 16f, 0f)
                it.highlightValues(null)
                // Pads the x range by half a bar at each end so the outer bars are not clipped.
                it.setFitBars(true)
                it.animateY(500)
                it.invalidate()
            }
            findCachedView<BarChart>(ViewIds.week_chart)!!.legend.apply {
                form = Legend.LegendForm.CIRCLE
                this.textColor = textColor
            }

            // Only the per-day chart stays visible after drawing.
            findCachedView<BarChart>(ViewIds.bar_chart)!!.visibility = View.GONE
            findCachedView<CombinedChart>(ViewIds.flow_chart)!!.visibility = View.GONE
            findCachedView<BarChart>(ViewIds.week_chart)!!.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Values stored in periodType; 0 is also the field's default, so the balance chart comes
         * first.
         */
        private val TIME_MONTHLY: Int = 0
        private val TIME_WEEKLY: Int = 1
        private val TIME_ANNUALLY: Int = 2
    }
}
