/*
 * Builds the dashboard card that shows spending by category as a donut chart above a list of the
 * same rows. The delegate inflates the card binding and hands each CategoryChartItem to
 * CategoryChartHolder. The holder gives up to three categories their own slices and folds the rest
 * into one combined "outros" slice and row, loads the slices into the chart, then picks between
 * the empty card and the chart card by whether any slice was made. The card label, the card and
 * each list row all log the same event and open transactions for the item's month and year.
 */
package app.dashboard.cards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.ExpensesByCategoryAdapter
import app.dashboard.items.CategoryChartItem
import app.dashboard.items.DashboardItem
import app.extensions.hide
import app.extensions.logEvent
import app.extensions.openTransactions
import app.extensions.show
import app.model.ReportRow
import app.state.ColorPalette
import app.ui.binding.ExpensesCategoryCardBinding
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import br.com.galdator.controller.R
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import java.math.BigDecimal

/**
 * Has no fields, so one instance can serve every holder it creates.
 */
class CategoryChartDelegate : AdapterDelegate {

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding = ExpensesCategoryCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CategoryChartHolder(binding)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: DashboardItem) {
        if (holder is CategoryChartHolder) {
            // The cast assumes only CategoryChartItem is routed here, so any other item type
            // throws ClassCastException; a holder of another type is skipped without any effect.
            holder.bindView(item as CategoryChartItem)
        }
    }

    class CategoryChartHolder(private val binding: ExpensesCategoryCardBinding) :
        BaseViewHolder<CategoryChartItem>(binding.root) {

        override fun bindView(item: CategoryChartItem, listener: ItemClickListener?) {
            val statsCategoria = item.categories

            val labels = mutableListOf<String>()
            // values, labels and the colors list declared in the try grow together, one entry per
            // slice, so slice n is drawn with colors[n].
            val values = mutableListOf<PieEntry>()
            // Rows for the list under the chart; unlike values, it keeps each of the first three
            // categories even when its value is not positive or its name is null.
            val categoriaExpensesAdapter = mutableListOf<ReportRow>()

            // Set on every bind, while the card's own listener below is set only when there is at
            // least one slice.
            binding.labelExpensesCategory.setOnClickListener {
                logEvent("DASH_CARD_CATEGORY_CHART_INTERACTED")
                context.openTransactions(0, item.month, item.year)
            }

            try {
                val colors = mutableListOf<Int>()
                var soma = 0.0
                var transactionOthers = 0f
                // The first three categories get their own slice; the rest are summed into "outros".
                for (i in statsCategoria.indices) {

                    // Example: values 50, 30, 10, 6, 4 give slices 50, 30 and 10 plus an "outros"
                    // slice of 10 (6 + 4), and the list gets four rows.
                    if (i > 2) {
                        soma += statsCategoria[i].value.toDouble()
                        transactionOthers += statsCategoria[i].value.toFloat()
                    } else {
                        categoriaExpensesAdapter.add(statsCategoria[i])
                        if (statsCategoria[i].value.toDouble() > 0.0 && statsCategoria[i].name != null) {

                            // The index is attached as the entry's data object; categories with a
                            // zero or negative value stay out of the chart but remain in the list.
                            values.add(PieEntry(statsCategoria[i].value.toFloat(), i))
                            labels.add(statsCategoria[i].name ?: "")
                            // The row's order field is used directly as the slice's color int.
                            colors.add(statsCategoria[i].order)
                        }
                    }

                    // Runs once, on the last index, and only with at least four categories; with
                    // three or fewer there is neither an "outros" row nor an "outros" slice.
                    if (i > 2 && i + 1 == statsCategoria.size) {

                        val someOthersCategories = ReportRow()
                        someOthersCategories.name = context.getString(R.string.outros)
                        // soma is a double sum of the rows from index 3 on, turned back into a
                        // BigDecimal for the row.
                        someOthersCategories.value = BigDecimal(soma)
                        someOthersCategories.order = ColorPalette.getPaletteColor(28, context)

                        categoriaExpensesAdapter.add(someOthersCategories)
                        // The row is listed even when the remainder is zero, but the slice needs a
                        // positive float total; it carries 3 as its data object, one past the last
                        // own-slice index.
                        if (transactionOthers > 0.0f) {
                            values.add(PieEntry(transactionOthers, 3))
                            labels.add(context.getString(R.string.outros))
                            colors.add(ContextCompat.getColor(context, R.color.color28))
                        }
                    }
                }

                val set = PieDataSet(values, "")
                set.also { pieDataSet ->
                    pieDataSet.colors = colors
                }

                // setDrawValues(false) keeps numbers off the slices.
                val data = PieData(set).also { pieData ->
                    pieData.setDrawValues(false)
                }

                // Touch, rotation and tap highlight are all off, so the chart is display only.
                // highlightValues(null) clears any highlight left from an earlier bind, and
                // invalidate redraws the chart with the new data.
                binding.graphExpensesCategory.also { mChart ->
                    with(mChart) {
                        legend.isEnabled = false
                        this.setUsePercentValues(false)
                        this.description = null

                        this.dragDecelerationFrictionCoef = 0.95f
                        this.data = data
                        this.highlightValues(null)
                        this.setTouchEnabled(false)
                        this.isRotationEnabled = false
                        this.isHighlightPerTapEnabled = false
                        this.setUsePercentValues(false)
                        this.setDrawEntryLabels(false)
                        this.holeRadius = 60f
                        this.setHoleColor(ContextCompat.getColor(context, R.color.transparent))
                        this.invalidate()
                    }
                }
            } catch (e: Exception) {
                // Any exception while building slices or setting up the chart is only printed.
                // values may then be partly filled, and the visibility check below still runs on
                // whatever it holds.
                e.printStackTrace()
            }

            // No positive slice means the empty card shows, even when list rows exist.
            if (values.isEmpty()) {
                binding.emptyCard.root.show()
                binding.cardExpensesCategory.hide()
            } else {
                binding.emptyCard.root.hide()
                binding.cardExpensesCategory.show()

                binding.cardExpensesCategory.setOnClickListener {
                    logEvent("DASH_CARD_CATEGORY_CHART_INTERACTED")
                    context.openTransactions(0, item.month, item.year)
                }

                // A new adapter and layout manager are set on every bind, and nested scrolling and
                // the overscroll glow are switched off for this inner list.
                binding.rvExpensesCategory.also {
                    it.adapter = ExpensesByCategoryAdapter(
                        context = context,
                        data = categoriaExpensesAdapter,
                        listener = object : ItemClickListener {

                            // Every row opens the same transactions screen for the item's month
                            // and year, whatever position was clicked.
                            override fun onItemClicked(
                                view: View,
                                position: Int
                            ) {
                                logEvent("DASH_CARD_CATEGORY_CHART_INTERACTED")
                                context.openTransactions(
                                    0,
                                    item.month,
                                    item.year
                                )
                            }
                        }
                    )
                    it.layoutManager = LinearLayoutManager(context)
                    it.overScrollMode = View.OVER_SCROLL_NEVER
                    it.isNestedScrollingEnabled = false
                    it.setHasFixedSize(true)
                }
            }
        }
    }
}
