/*
 * Renders a dashboard card that shows expenses over time as a line chart, with three chips that
 * choose the period. The delegate inflates the card's binding into a view holder and, on bind,
 * passes it the ChartItem and the listener given to the constructor. The holder first sets chart
 * and progress-bar visibility from the item's state and wires the click handlers. It then builds
 * one filled, smoothed line from valsComp1, with xVals passed to the x-axis formatter, and skips
 * the chart when either list is empty. Chip taps leave exactly one chip checked and reach the
 * listener only when it is a FrequencyChangeListener.
 */
package app.dashboard.cards

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.dashboard.item.ErrorState
import app.dashboard.item.LoadingState
import app.dashboard.item.ViewTypeMarker
import app.dashboard.items.ChartItem
import app.dashboard.items.DashboardItem
import app.ui.binding.CardFrequencySpendingBinding
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.ui3.logEvent
import app.util2.CurrencyAxisFormatter
import app.util2.FilterLabels
import app.util2.ListAxisFormatter
import br.com.galdator.controller.R
import br.com.lanvato.graficos.redesign.ExpenseChartActivity
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet

/**
 * The listener is nullable. Each click path checks its type before calling it, so a null listener
 * only skips the callbacks and the analytics event is still logged.
 */
class ExpenseChartDelegate(private val listener: FrequencyChangeListener?) : AdapterDelegate {

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = CardFrequencySpendingBinding.inflate(inflater, parent, false)
        return ExpenseChartViewHolder(binding)
    }

    /**
     * The cast to ChartItem throws ClassCastException if this delegate is ever bound to another
     * DashboardItem type. Holders of any other class are ignored silently.
     */
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, group: DashboardItem) {
        if (holder is ExpenseChartViewHolder) {
            holder.bindView(group as ChartItem, listener)
        }
    }

    class ExpenseChartViewHolder(private val binding: CardFrequencySpendingBinding) : BaseViewHolder<ChartItem>(binding.root) {

        private val chart: LineChart
            get() = binding.lineChart

        /**
         * Click handlers are set again on every bind, so they always capture the listener passed
         * to this bind. When there is no data, the method returns early and the chart keeps
         * whatever data and settings an earlier bind gave this recycled holder.
         */
        override fun bindView(item: ChartItem, listener: ItemClickListener?) {
            updateChartState(item.dashboardState)
            with(binding) {
                btnActionMoreDatails.setOnClickListener{ onFrequencyCardClick(listener, it) }
                labelTitleFinancialIndicators.setOnClickListener { onOpenChartClick(it) }
                chipSevenDays.setOnClickListener { onFrequencyOneClick(listener, it) }
                chipThirtyDays.setOnClickListener{ onFrequencyTwoClick(listener, it) }
                chipLastYear.setOnClickListener { onFrequencyThreeClick(listener, it) }
            }
            with(item){
                // `or` is Kotlin's non-short-circuit boolean OR, so both lists are checked. Either
                // one being empty stops the method before any chart setup.
                if (xVals.isEmpty() or valsComp1.isEmpty()) return
                // A single data set labelled with FilterLabels.allLabel is plotted against the
                // left axis. Values, circles and holes are turned off, so only the cubic curve and
                // its gradient fill are drawn.
                val dataSet = LineDataSet(valsComp1, FilterLabels.allLabel).apply {
                    color = ContextCompat.getColor(context, R.color.green_v1)
                    axisDependency = YAxis.AxisDependency.LEFT
                    lineWidth = 1f
                    mode = LineDataSet.Mode.CUBIC_BEZIER
                    setDrawFilled(true)
                    setDrawValues(false)
                    setDrawCircles(false)
                    setDrawCircleHole(false)
                    fillDrawable = ContextCompat.getDrawable(context, R.drawable.gradient_green_white)
                }
                // The legend, right axis, description, zoom and all touch input are disabled, so
                // the chart is display-only.
                chart.data = LineData(dataSet)
                chart.legend.isEnabled = false
                chart.axisRight.isEnabled = false
                chart.description = null
                chart.isDoubleTapToZoomEnabled = false
                chart.extraRightOffset = 16f
                chart.extraBottomOffset = 16f
                // The one-second vertical reveal runs on every bind, including rebinds of a
                // recycled holder.
                chart.animateY(1000)
                chart.setPinchZoom(false)
                chart.setScaleEnabled(false)
                chart.setTouchEnabled(false)
                chart.axisLeft.apply {
                    textColor = ContextCompat.getColor(context, R.color.color_on_surface)
                    valueFormatter = CurrencyAxisFormatter()
                    axisMinimum = 0f
                    // The top of the axis is 10% above the largest value, with a floor of 10. For
                    // example, maxValue 200 gives 200 + 20.0 = 220, while maxValue 4 gives 10. The
                    // bottom of the axis is always 0.
                    axisMaximum = if (maxValue < 10f) 10f else (maxValue + maxValue * 0.1).toFloat()
                    granularity = 1f
                    // With force set to true, exactly three evenly spaced labels are drawn from 0
                    // to the top. For a top of 220 they are 0, 110 and 220.
                    setLabelCount(3, true)
                    setDrawAxisLine(false)
                    setDrawGridLines(false)
                }
                chart.xAxis.apply {
                    textColor = ContextCompat.getColor(context, R.color.color_on_surface)
                    valueFormatter = ListAxisFormatter(xVals)
                    position = XAxis.XAxisPosition.BOTTOM
                    setYOffset(10f)
                    // Granularity 1 stops the x-axis from stepping by less than one position. Four
                    // labels are forced across the axis.
                    granularity = 1f
                    setLabelCount(4, true)
                    setDrawGridLines(false)
                    setDrawAxisLine(false)
                }
                chart.invalidate()
            }
        }
        /**
         * LoadingState shows the chart and hides the progress bar. ErrorState makes the chart
         * INVISIBLE, so it keeps its space in the layout, and shows the progress bar. Any other
         * state leaves both views as an earlier bind set them.
         */
        private fun updateChartState(state: ViewTypeMarker) {
            when (state) {
                is LoadingState -> {
                    binding.lineChart.visibility = View.VISIBLE
                    binding.progressBar.visibility = View.GONE
                }
                is ErrorState -> {
                    binding.lineChart.visibility = View.INVISIBLE
                    binding.progressBar.visibility = View.VISIBLE
                }
                else -> {
                }
            }
        }

        /**
         * The event is logged even when the listener is missing or of another type. Only a
         * FrequencyChangeListener gets onItemClicked, with this holder's current adapter position.
         */
        private fun onFrequencyCardClick(
            listener: ItemClickListener?, view: View
        ) {
            logEvent("DASH_CARD_EXP_FREQUENCY_INTERACTED")
            if (listener !is FrequencyChangeListener) return
            listener.onItemClicked(view, bindingAdapterPosition)
        }

        /**
         * Opens ExpenseChartActivity with the extra selectedPage set to 1. The listener plays no
         * part in this path.
         */
        private fun onOpenChartClick(view: View) {
            logEvent("DASH_CARD_EXP_FREQUENCY_INTERACTED")
            Intent(context, ExpenseChartActivity::class.java).also {
                it.putExtra("selectedPage", 1)
                context.startActivity(it, null)
            }
        }

        /**
         * The other two chips are unchecked before this one is forced on, so exactly one period
         * chip stays checked even when the tap would otherwise toggle this chip off. The callback
         * carries only the clicked view, so the receiver has to tell the period apart from that
         * view.
         */
        private fun onFrequencyOneClick(
            listener: ItemClickListener?, view: View
        ) {
            logEvent("DASH_CARD_EXP_FREQUENCY_INTERACTED")
            with(binding) {
                chipThirtyDays.isChecked = false
                chipLastYear.isChecked = false
                if (!chipSevenDays.isChecked) chipSevenDays.isChecked = true
            }
            if (listener !is FrequencyChangeListener) return
            listener.onFrequencyExpensesChanged(view)
        }

        /**
         * Follows the same pattern as onFrequencyOneClick: the thirty-days chip becomes the only
         * checked chip before the listener is called.
         */
        private fun onFrequencyTwoClick(
            listener: ItemClickListener?, view: View
        ) {
            logEvent("DASH_CARD_EXP_FREQUENCY_INTERACTED")
            with(binding) {
                chipSevenDays.isChecked = false
                chipLastYear.isChecked = false
                if (!chipThirtyDays.isChecked) chipThirtyDays.isChecked = true
            }
            if (listener !is FrequencyChangeListener) return
            listener.onFrequencyExpensesChanged(view)
        }

        /**
         * Follows the same pattern for the last-year chip, which becomes the only checked chip
         * before the listener is called.
         */
        private fun onFrequencyThreeClick(
            listener: ItemClickListener?, view: View
        ) {
            logEvent("DASH_CARD_EXP_FREQUENCY_INTERACTED")
            with(binding) {
                chipSevenDays.isChecked = false
                chipThirtyDays.isChecked = false
                if (!chipLastYear.isChecked) chipLastYear.isChecked = true
            }
            if (listener !is FrequencyChangeListener) return
            listener.onFrequencyExpensesChanged(view)
        }
    }

    /**
     * Extends ItemClickListener so that one object can receive both the details tap
     * (onItemClicked) and period changes.
     */
    interface FrequencyChangeListener : ItemClickListener {
        fun onFrequencyExpensesChanged(view: View)
    }
}
