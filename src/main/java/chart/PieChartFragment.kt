package chart

import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.analytics2.RemoteConfigReader
import br.com.galdator.controller.R
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.android.material.textview.MaterialTextView
import model.ExpenseSupreme
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import app.res.ViewIds
import app.settings.AppSettings
import app.util2.FilterLabels
import app.util2.StringUtils
import java.math.BigDecimal
import java.util.Comparator
import kotlin.jvm.internal.Ref

class PieChartFragment : Fragment() {

    val pieChartUseCase by sharedViewModel<PieChartUseCase>()
    private val expenseDao by lazy { ExpenseDao.getInstance() }
    private val recurringDao: RecurringDao by inject()
    private val transferDao: TransferDao by inject()
    private val incomeDao: IncomeDao by inject()
    private val accountBalanceDao: AccountBalanceDao by inject()

    /**
     * Set on slice selection before any read here; reading it earlier throws.
     */
    private lateinit var selectedItem: ExpenseSupreme
    private var accountFilter: Pair<String, String?>? = null
    private var categoryFilter: Pair<String, String?>? = null

    private val incomeDaoValue: RemoteConfigReader by inject()

    class AmountComparator : Comparator<ExpenseSupreme> {
        override fun compare(lhs: ExpenseSupreme, rhs: ExpenseSupreme): Int {
            return compareValues(lhs.value, rhs.value)
        }
    }

    class AmountOrderComparator : Comparator<ExpenseSupreme> {
        override fun compare(lhs: ExpenseSupreme, rhs: ExpenseSupreme): Int {
            return compareValues(lhs.value, rhs.value)
        }
    }

    class LabelComparator : Comparator<ExpenseSupreme> {
        override fun compare(lhs: ExpenseSupreme, rhs: ExpenseSupreme): Int {
            return compareValues(lhs.name, rhs.name)
        }
    }

    /**
     * Rebuilds the chart from transactions when invoked; needs the fragment's view attached, as
     * requireView throws otherwise.
     */
    class PieChartUpdater(private val transactions: List<ExpenseSupreme>, private val fragment: PieChartFragment) : () -> Unit {
        override fun invoke() {
            val values = ArrayList<PieEntry>()
            val colors = ArrayList<Int>()
            var i = 0
            // Each entry carries the index of its item so a selected slice can be mapped back
            transactions
                    .forEach {
                        // Only items with a positive value and a name become slices; zero,
                        // negative or unnamed ones are left out of the chart.
                        if (it.value.toDouble() > 0.0 && it.name != null) {
                            values.add(PieEntry(it.value.toFloat(), i))
                            // The item's order value is used as the slice color, and again as the
                            // name text color when the slice is selected.
                            colors.add(it.order)
                        }
                        // The index advances for skipped items too, so each entry's index still
                        // points at its item in transactions.
                        i++
                    }
            // With no drawable slice the chart is hidden and left untouched.
            if (values.isEmpty()) {
                fragment.applyVisibility(false)
                return
            } else {
                // Old data is cleared before the new data set is assigned.
                fragment.requireView().findViewById<PieChart>(ViewIds.pieChart).setData(null)
                fragment.requireView().findViewById<PieChart>(ViewIds.pieChart).legend.setEnabled(false)
                val pieDataSet = PieDataSet(values, "")
                pieDataSet.sliceSpace = 0f
                pieDataSet.colors = colors
                val data = PieData(pieDataSet)
                data.setDrawValues(false)
                fragment.requireView().findViewById<PieChart>(ViewIds.pieChart).setData(data)
                fragment.requireView().findViewById<PieChart>(ViewIds.pieChart).setUsePercentValues(false)
                fragment.requireView().findViewById<PieChart>(ViewIds.pieChart).setDescription(null)
                fragment.requireView().findViewById<PieChart>(ViewIds.pieChart).dragDecelerationFrictionCoef = 0.95f
                // Any earlier highlight is dropped, since its index may refer to the previous
                // list.
                fragment.requireView().findViewById<PieChart>(ViewIds.pieChart).highlightValues(null)
                fragment.requireView().findViewById<PieChart>(ViewIds.pieChart).isRotationEnabled = false
                fragment.requireView().findViewById<PieChart>(ViewIds.pieChart).setUsePercentValues(false)
                fragment.requireView().findViewById<PieChart>(ViewIds.pieChart).setDrawEntryLabels(false)
                fragment.requireView().findViewById<PieChart>(ViewIds.pieChart).holeRadius = 70f
                fragment.requireView().findViewById<PieChart>(ViewIds.pieChart).visibility = View.VISIBLE
                fragment.requireView().findViewById<PieChart>(ViewIds.pieChart).setHoleColor(ContextCompat.getColor(fragment.requireContext(), R.color.transparent))
                // The listener gets the same list the entry indexes were taken from, so the lookup
                // on selection matches.
                fragment.requireView().findViewById<PieChart>(ViewIds.pieChart).setOnChartValueSelectedListener(
                        PieSliceSelectionListener(fragment, transactions)
                )

                fragment.requireView().findViewById<PieChart>(ViewIds.pieChart).invalidate()
                fragment.requireView().findViewById<PieChart>(ViewIds.pieChart).animateY(750)
            }

        }

        class PieSliceSelectionListener(private val fragment: PieChartFragment, private val transactions: List<ExpenseSupreme>) : OnChartValueSelectedListener {
            /**
             * Clearing the selection shows the total over all transactions again.
             */
            override fun onNothingSelected() {
                fragment.setRefreshing(false)
                fragment.updateTotal(transactions)
            }

            override fun onValueSelected(e: Entry, h: Highlight) {
                val pieChartUseCase = fragment.pieChartUseCase
                // Entry data is the Int index stored when the slices were built.
                fragment.selectedItem = transactions[e.data as Int]
                // A category with subcategories opens its subcategory chart instead of showing its total
                if (fragment.pieChartUseCase.filterType == 0 && pieChartUseCase.isMonthly && fragment.accountBalanceDao.hasSubcategories(fragment.selectedItem.name)
                        && !pieChartUseCase.isSubcategory) {
                    // The category filter stays set even if the subcategory chart is not opened
                    // below.
                    fragment.setCategoryFilter(fragment.selectedItem.name.orEmpty())
                    val subcategories = fragment.checkSubcategoryLimit()
                    // The subcategory flag is set only when checkSubcategoryLimit allows it, so
                    // drill-down goes one level deep.
                    if (subcategories) {
                        pieChartUseCase.isSubcategory = true
                        fragment.setRefreshing(false)
                        fragment.setPieSubcategoryChart()
                    }
                } else if (fragment.pieChartUseCase.filterType == 2
                        && pieChartUseCase.isMonthly
                        && fragment.recurringDao.hasSubcategories(fragment.selectedItem.name)
                        && !pieChartUseCase.isSubcategory) {
                    fragment.setCategoryFilter(fragment.selectedItem.name.orEmpty())
                    val subcats = fragment.checkSubcategoryLimit()
                    if (subcats) {
                        fragment.setRefreshing(false)
                        pieChartUseCase.isSubcategory = true
                        fragment.setIncomeSubcategoryChart()
                    }
                } else {
                    fragment.requireView().findViewById<MaterialTextView>(ViewIds.selectedValueText).setText(AppSettings.currency + StringUtils.formatAmount(fragment.selectedItem.value))
                    fragment.requireView().findViewById<MaterialTextView>(ViewIds.selectedNameText).setText(fragment.selectedItem.name)
                    fragment.requireView().findViewById<MaterialTextView>(ViewIds.selectedNameText).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    fragment.requireView().findViewById<MaterialTextView>(ViewIds.selectedNameText).setTextColor(fragment.selectedItem.order)
                    fragment.setRefreshing(true)
                    fragment.animateTotals()
                }
            }
        }

    }

    /**
     * Results go into the Ref holders, which the caller reads after this returns.
     */
    private suspend fun PieChartFragment.totalWithPendingCoroutine(pieChartUseCase: PieChartUseCase, confirmedTotal: Ref.ObjectRef<BigDecimal>, outstandingTotal: Ref.ObjectRef<BigDecimal>) {
        // The fixed total is filtered by category and built from that month's fixed items.
        val fixedTotal = transferDao.getFixedTotal(pieChartUseCase.month, pieChartUseCase.year, categoryFilter, expenseDao.getFixedItems(pieChartUseCase.month, pieChartUseCase.year))
        confirmedTotal.element = expenseDao.getTotal(pieChartUseCase.month, pieChartUseCase.year, FilterLabels.confirmedLabel, accountFilter, categoryFilter, true, true)
        // Outstanding is replaced below; with fixed 100 and outstanding 40 it ends as 140.
        outstandingTotal.element = expenseDao.getTotal(pieChartUseCase.month, pieChartUseCase.year, FilterLabels.outstandingLabel, accountFilter, categoryFilter, true, true)
        // Pending total includes the fixed amounts
        outstandingTotal.element = fixedTotal.add(outstandingTotal.element)
    }

    private suspend fun PieChartFragment.totalWithoutPendingCoroutine(pieChartUseCase: PieChartUseCase, confirmedTotal: Ref.ObjectRef<BigDecimal>, outstandingTotal: Ref.ObjectRef<BigDecimal>) {
        // Unlike the other variant, the fixed total here is filtered by account only, not by
        // category.
        val fixedTotal = incomeDao.getFixedTotal(pieChartUseCase.month, pieChartUseCase.year, accountFilter, incomeDaoValue.getFixedItems(pieChartUseCase.month, pieChartUseCase.year))
        confirmedTotal.element = incomeDaoValue.getTotal(pieChartUseCase.month, pieChartUseCase.year, FilterLabels.confirmedLabel, accountFilter, categoryFilter, true)
        outstandingTotal.element = incomeDaoValue.getTotal(pieChartUseCase.month, pieChartUseCase.year, FilterLabels.outstandingLabel, accountFilter, categoryFilter, true)
        // Pending total includes the fixed amounts
        outstandingTotal.element = fixedTotal.add(outstandingTotal.element)
    }

}
