/*
 * Renders the dashboard's monthly balance card from a BalanceItem. The income, expense and balance
 * values of its BalanceDto are written as formatted text, and income and expense are also drawn as
 * a two-bar chart. Visibility of the empty and filled cards follows the item's dashboard state,
 * but the text, chart and clicks are bound on every call whatever the state. Every click on the
 * card, whether on the label, the root, the title card or the detail button, logs the same event
 * and opens MonthlyBalanceActivity with the month and year of the shown balance.
 */
package app.dashboard.cards

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.dashboard.item.EmptyState
import app.dashboard.item.SuccessState
import app.dashboard.item.ViewTypeMarker
import app.dashboard.items.BalanceItem
import app.dashboard.items.DashboardItem
import app.data.CurrencyUtils
import app.extensions.setVisible
import finance.BalanceDto
import app.ui.binding.MonthlyBalanceBinding
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.ui3.logEvent
import app.util2.RoundedBarChartRenderer
import br.com.galdator.controller.R
import br.com.lanvato.views.activities.MonthlyBalanceActivity
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import java.math.BigDecimal

@Suppress("DEPRECATION")
class MonthlyBalanceCardDelegate : AdapterDelegate {

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding = MonthlyBalanceBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return MonthlyBalanceViewHolder(binding)
    }

    /**
     * The item is cast without a check, so only BalanceItem instances may reach this delegate.
     * bindView is called without a listener argument.
     */
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: DashboardItem) {
        if (holder is MonthlyBalanceViewHolder) {
            holder.bindView(item as BalanceItem)
        }
    }

    class MonthlyBalanceViewHolder(
        private val binding: MonthlyBalanceBinding
    ) : BaseViewHolder<BalanceItem>(binding.root) {

        override fun bindView(item: BalanceItem, listener: ItemClickListener?) {
            showState(item.dashboardState)
            val expense = item.balanceDTO.expenseValue
            val income = item.balanceDTO.incomeValue
            val balance = item.balanceDTO.balance
            // The larger value becomes the top of the left axis, so the taller bar fills the chart
            // height. For example, income 3000 and expense 1200 give a top of 3000, and the
            // expense bar is drawn at 40% of the height. When the two values are equal, income is
            // picked, which gives the same number.
            val maxValue = if (expense > income) expense else income

            binding.labelMonthlyBalance.setOnClickListener { view -> onBalanceClick(item.balanceDTO); }
            binding.tvExpensesValue.text = expense.formatMoney()
            binding.tvIncomesValue.text = income.formatMoney()
            binding.tvBalanceValue.text = balance.formatMoney()

            // Income sits at x 0 and expense at x 1. setColors below lists the income colour
            // first, so each bar gets its colour by that same index.
            val entries = mutableListOf<BarEntry>().apply {
                add(BarEntry(0f, income.toFloat()))
                add(BarEntry(1f, expense.toFloat()))
            }
            // The empty label, the null stack labels and the disabled value drawing keep text off
            // the chart.
            val dataSet = BarDataSet(entries, "")
            dataSet.setStackLabels(null)
            dataSet.setDrawValues(false)
            dataSet.setColors(
                ContextCompat.getColor(context, R.color.color_primary_income),
                ContextCompat.getColor(context, R.color.color_primary_expense)
            )
            dataSet.barBorderWidth

            with(binding.graphMonthlyBalance) {
                // A new renderer replaces the chart's renderer on every bind and is built on this
                // chart's animator and viewport handler.
                renderer = RoundedBarChartRenderer(
                    this, this.animator,
                    this.viewPortHandler
                ).apply {
                    setCornerRadiusDp(10)
                }

                // Markers, double-tap zoom and highlighting by tap or drag are disabled, and
                // highlightValues(null) clears any current highlight, so the chart shows no
                // selection.
                setDrawMarkers(false)
                setDoubleTapToZoomEnabled(false)
                isHighlightPerDragEnabled = false
                isHighlightPerTapEnabled = false
                // All three axes lose their grid lines, labels and axis line, leaving only the
                // bars.
                axisRight.apply {
                    setDrawGridLines(false)
                    setDrawLabels(false)
                    setDrawAxisLine(false)
                }
                axisLeft.apply {
                    setDrawGridLines(false)
                    setDrawLabels(false)
                    setDrawAxisLine(false)
                }
                highlightValues(null)
                xAxis.apply {
                    setDrawGridLines(false)
                    setDrawAxisLine(false)
                    setDrawLabels(false)
                }
                axisLeft.axisMaximum = maxValue.toFloat()
                // With the minimum pinned at 0, bar heights are proportional to their values
                // against maxValue.
                axisLeft.axisMinimum = 0f
                legend.isEnabled = false
                invalidate()
                // A bar width of 0.5 takes half of the one-unit gap between x 0 and x 1, which
                // leaves space between the two bars. The invalidate that follows redraws the chart
                // with this data.
                data = BarData(dataSet).apply { barWidth = 0.5f }
                description = null
                invalidate()
            }

            // The root opens the detail screen. The title card and the detail button forward to it
            // through performClick, so all three share one path.
            binding.root.setOnClickListener { onBalanceDetailClick(item.balanceDTO) }
            binding.cardMonthlyBalance.setOnClickListener(::onTitleClick)
            binding.btnActionDetail.setOnClickListener(::onValueClick)
        }

        /**
         * Only the empty and success states are mapped, so for loading or any other state both
         * views get false.
         */
        private fun showState(state: ViewTypeMarker) {
            binding.cardMonthlyBalanceEmpty.root.setVisible(state is EmptyState)
            binding.cardMonthlyBalance.setVisible(state is SuccessState)
        }

        private fun onTitleClick(view: View) {
            binding.root.performClick()
        }

        private fun onValueClick(view: View) {
            binding.root.performClick()
        }

        /**
         * This method and onBalanceClick build the same Intent, with the month under mes and the
         * year under ano, and log the same event name.
         */
        private fun onBalanceDetailClick(item: BalanceDto) {
            logEvent("DASH_CARD_BALANCE_INTERACTED")
            context.startActivity(
                Intent(context, MonthlyBalanceActivity::class.java).apply {
                    putExtra("mes", item.month)
                    putExtra("ano", item.year)
                },
                null
            )
        }

        private fun onBalanceClick(item: BalanceDto) {
            logEvent("DASH_CARD_BALANCE_INTERACTED")
            context.startActivity(
                Intent(context, MonthlyBalanceActivity::class.java).apply {
                    putExtra("mes", item.month)
                    putExtra("ano", item.year)
                },
                null
            )
        }

        private fun BigDecimal.formatMoney(): String = CurrencyUtils.formatWithOptionalSymbol(this)
    }
}
