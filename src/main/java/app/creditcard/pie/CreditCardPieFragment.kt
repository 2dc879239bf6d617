/*
 * Shows one credit card's spending for a month as a pie chart of positive rows, plus separate
 * lists of expense and credit rows, acting as the passive view driven by
 * CreditCardPieChartPresenter. In onActivityCreated it builds the presenter, reads the card and
 * month from the activity intent and starts the first load; the month buttons, month label, path
 * and filter clicks then go back to the presenter, which answers through the CreditCardPieView
 * callbacks. Slice taps, expense clicks and the transaction sheet are gated on
 * FeatureFlags.promoEnabled and open a premium-limit screen when it is off. chartIds maps chart
 * entries back to row ids so a slice can be highlighted by row.
 */
package app.creditcard.pie

import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import app.adapter.ModelListAdapter as ItemListAdapter2
import app.adapters.CategoryViewHolder
import app.ui2.ItemClickListener
import app.calculator2.DismissListener
import app.data.CurrencyUtils
import app.database2.CardExpenseDao
import app.database2.ExpenseSqliteRepository
import app.database2.ExpenseTypeDao
import app.extensions.ListUtils
import app.extensions.hide
import app.extensions.runOnMainThread as runOnUiThread
import app.extensions.setVisible
import app.extensions.show
import app.extensions.showToastResource
import app.model.ReportRow
import app.promo.FeatureFlags
import app.ui3.month
import app.ui3.year
import app.ui3.today
import app.util2.DateUtils
import app.util2.FilterLabels
import budget.BaseFragment
import br.com.galdator.controller.R
import br.com.galdator.controller.databinding.FragmentCreditCardPieChartBinding
import br.com.lanvato.core.viewbinding.FragmentViewBindingProperty
import br.com.lanvato.models.Expense
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity
import br.com.lanvato.views.bottomsheet.TransactionsBottomSheet
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import ui.dialog.MonthSelectionCallback
import ui.dialog.showMonthPickerDialog
import java.util.Calendar
import java.util.Locale

class CreditCardPieFragment : BaseFragment(), CreditCardPieView, MonthSelectionCallback, ItemClickListener, CategoryViewHolder.OnCategoryClickListener, DismissListener {
    private val binding by FragmentViewBindingProperty.Factory.create(this, FragmentCreditCardPieChartBinding::class.java)
    private val expenseSqliteRepository by lazy {
        ExpenseSqliteRepository.getInstance(requireContext())
    }

    /**
     * Lazy DAOs call requireContext, so they must first be touched while attached; here that
     * happens in onActivityCreated when the presenter is built.
     */
    private val cardExpenseDao by lazy {
        CardExpenseDao.getInstance(requireContext())
    }

    private val expenseTypeDao by lazy {
        ExpenseTypeDao.getInstance(requireContext())
    }

    private val expensesAdapter by lazy {
        ItemListAdapter2(requireContext(), ArrayList(), this)
    }

    /**
     * The empty click lambda makes credit rows do nothing when tapped.
     */
    private val creditsAdapter by lazy {
        ItemListAdapter2(requireContext(), ArrayList()) { }
    }

    // Transaction ids of the pie entries, in entry order
    private val chartIds: MutableList<Int> = ArrayList()

    /**
     * Null until onActivityCreated, so every call made through it before then is silently skipped.
     */
    private var presenter: CardPiePresenter? = null

    override fun getLayoutId(): Int =
        R.layout.fragment_credit_card_pie_chart

    override fun showTransactions(
        expensesList: List<ReportRow>,
        creditsList: List<ReportRow>,
    ) {
        expensesAdapter.replaceItems(expensesList)
        creditsAdapter.replaceItems(creditsList)
        // The adapter's replaceItems leaves the redraw to its caller.
        expensesAdapter.notifyDataSetChanged()
        creditsAdapter.notifyDataSetChanged()
        // The empty state depends only on expenses, so a month with credits but no expenses shows
        // the empty state while the credits layout can still be visible.
        binding.emptyState.setVisible(expensesList.isEmpty())
        binding.contentView.setVisible(expensesList.isNotEmpty())
        binding.layoutCredits.setVisible(creditsList.isNotEmpty())
    }

    /**
     * withText is ignored; any picked date just moves the presenter to that month and reloads.
     */
    override fun onDateSelected(calendar: Calendar, withText: Boolean) {
        presenter?.setMonthYear(
            calendar.month,
            calendar.year,
        )
        presenter?.loadData()
    }

    /**
     * Replaces the centre total with the chosen row's name in its own colour and its value,
     * removing any icon; updateTotals puts the month totals back.
     */
    override fun showSelectedItem(item: ReportRow) {
        binding.totalText.text = item.name
        binding.totalText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        binding.totalText.setTextColor(item.order)
        binding.totalText.startAnimation(
            AnimationUtils.loadAnimation(context, R.anim.fade_in_fast),
        )
        binding.totalValue.text = CurrencyUtils.formatWithOptionalSymbol(item.value)
        binding.totalValue.startAnimation(
            AnimationUtils.loadAnimation(context, R.anim.scale_in),
        )
    }

    override fun showPath(visible: Boolean, name: String) {
        if (visible) {
            val content = FilterLabels.allLabel + " > " + name
            val spannableString = SpannableString(content)
            // Only the leading "all" label is underlined, marking it as the part that returns to
            // the full view via the textPath click.
            spannableString.setSpan(
                UnderlineSpan(),
                0,
                FilterLabels.allLabel.length,
                0,
            )
            binding.textPath.text = spannableString
            binding.textPath.show()
        } else {
            binding.textPath.hide()
        }
    }

    override fun showMonthTotal(month: Int, year: Int) {
        val monthName = DateUtils.getMonthName(month, requireContext())
        // The year is shown only when it differs from the current one, as the month name, two
        // spaces, then the year.
        if (year == today().year) {
            binding.mesNome.text = monthName
        } else {
            val monthText = String.format(Locale.getDefault(), "%s  %d", monthName, year)
            binding.mesNome.text = monthText
        }
    }

    override fun updateTotals(list: List<ReportRow>) {
        // Positive rows count as expenses and negative rows as credits. Example: values 100, 50
        // and -30 give expenses 150, credits 30 (shown unsigned) and an invoice of 150 - 30 = 120.
        // Zero-valued rows fall into neither sum.
        val totalExpensesValue = list.filter { it.value > CurrencyUtils.fromInt(0) }
            .fold(CurrencyUtils.fromInt(0)) { acc, item ->
                acc.add(item.value)
            }

        binding.totalExpensesValue.text = CurrencyUtils.formatWithOptionalSymbol(totalExpensesValue)

        val totalCredits = list.filter { it.value < CurrencyUtils.fromInt(0) }
            .fold(CurrencyUtils.fromInt(0)) { acc, item ->
                acc.add(item.value)
            }
        binding.totalCreditsValue.text = CurrencyUtils.formatWithOptionalSymbol(totalCredits.abs())
        binding.invoiceValue.text = CurrencyUtils.formatWithOptionalSymbol(totalExpensesValue.subtract(totalCredits.abs()))

        // These lines overwrite the centre labels and colour that showSelectedItem set, so calling
        // this restores the unselected state.
        binding.invoiceStatusTitle.text = getString(R.string.total_fatura)
        binding.totalValue.setText(R.string.total)

        binding.totalText.text = CurrencyUtils.formatWithOptionalSymbol(totalExpensesValue)
        binding.totalText.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.color_on_background,
            ),
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val noDataColor = ContextCompat.getColor(requireContext(), R.color.transparent)

        // A blank no-data text in a transparent colour keeps the empty chart from showing a
        // placeholder before the first load finishes.
        binding.pieChart.setNoDataText(" ")
        binding.pieChart.setNoDataTextColor(noDataColor)

        presenter = CreditCardPieChartPresenter(
            cardExpenseDao, expenseSqliteRepository, expenseTypeDao,
        )
        // The view is attached and the adapters are set before loadData so the presenter's first
        // callbacks have a view and lists to fill.
        presenter?.attachView(this)

        binding.expensesRecycler.adapter = expensesAdapter
        binding.creditsRecycler.adapter = creditsAdapter

        // Intent extras choose the card and month; with no extras the card id is 0 and the month
        // and year fall back to today's.
        val bundle = requireActivity().intent.extras
        val cardId = bundle?.getInt("idCartao", 0) ?: 0
        val month = bundle?.getInt("mes", today().month) ?: today().month
        val year = bundle?.getInt("ano", today().year) ?: today().year

        presenter?.setCardId(cardId)
        presenter?.setMonthYear(month, year)
        presenter?.loadData()

        binding.previousButton.setOnClickListener {
            presenter?.goToNextMonth()
        }

        binding.nextButton.setOnClickListener {
            presenter?.goToPreviousMonth()
        }

        binding.mesNome.setOnClickListener {
            presenter?.onMonthPickerClick()
        }

        binding.detailLayout.setOnClickListener {
            presenter?.onFilterClick()
        }

        binding.textPath.setOnClickListener {
            presenter?.setExpanded(false)
        }
    }

    /**
     * Detaching before super stops the presenter from calling back into this view once its views
     * are torn down.
     */
    override fun onDestroyView() {
        presenter?.detachView()
        super.onDestroyView()
    }

    /**
     * Resetting the touch listener's last highlight lets the next tap on the same slice select it
     * again instead of toggling it off. highlightValue(null, true) also notifies the listener, so
     * onNothingSelected runs and the totals come back.
     */
    override fun onDismiss() {
        binding.pieChart.onTouchListener?.setLastHighlighted(null)
        binding.pieChart.highlightValue(null, true)
    }

    override fun openTransactionsDialog(
        item: ReportRow,
        list: List<Expense>,
        month: Int,
        year: Int,
    ) {
        runOnUiThread {
            // 16 is passed unchanged to PremiumFeatureLimitActivity.
            if (!FeatureFlags.promoEnabled) {
                PremiumFeatureLimitActivity.start(
                    requireContext(),
                    16,
                )
            } else {
                if (list.isEmpty()) {
                    showToastResource(R.string.transactions_message_empty)
                } else {
                    val billsSheet = TransactionsBottomSheet.createWithDismissListener(
                        list,
                        item = item,
                        month = month,
                        year = year,
                        dismissListener = this,
                    )

                    // Any exception thrown by show is dropped, so the sheet is simply not shown.
                    runCatching {
                        billsSheet.show(childFragmentManager, null)
                    }
                }
            }
        }
    }

    override fun highlightItem(item: ReportRow) {
        // indexOf gives the slice position because chartIds is filled in entry order; a row with
        // no slice, such as a credit, yields -1.
        binding.pieChart.highlightValue(
            chartIds.indexOf(item.id).toFloat(),
            0,
            true,
        )
    }

    /**
     * The chart, chartIds and the selection listener are rebuilt together on every update, since
     * the listener reads the list passed in this call.
     */
    override fun updateChart(list: List<ReportRow>) {
        runOnUiThread {
            val pieEntries: MutableList<PieEntry> = ArrayList()
            val colors = ArrayList<Int>()
            chartIds.clear()
            // Only rows with a positive value and a name become slices. Each entry's data is the
            // row's index in list, not its slice position. Example: rows A 10, B -5, C 20 give
            // entries A (data 0) and C (data 2), with chartIds holding A's and C's ids.
            list.forEachIndexed { index, transaction ->
                if (transaction.value.toDouble() > 0 && transaction.name != null) {
                    pieEntries.add(PieEntry(transaction.value.toFloat(), index))
                    chartIds.add(transaction.id)
                    colors.add(transaction.order)
                }
            }
            val pieDataSet = PieDataSet(pieEntries, "")
            pieDataSet.sliceSpace = 0f
            pieDataSet.colors = colors
            val data = PieData(pieDataSet)
            data.setDrawValues(false)
            binding.pieChart.legend.isEnabled = false
            binding.pieChart.holeRadius = 70f
            binding.pieChart.data = data
            binding.pieChart.description = null
            binding.pieChart.isRotationEnabled = false
            binding.pieChart.setUsePercentValues(false)
            binding.pieChart.setDragDecelerationFrictionCoef(0.95f)
            binding.pieChart.animateX(500)
            binding.pieChart.animateY(500)
            binding.pieChart.setHoleColor(
                ContextCompat.getColor(
                    binding.pieChart.context,
                    R.color.transparent,
                ),
            )
            // Clears any highlight from the previous data so an old slice position doesn't stay
            // selected on the new entries.
            binding.pieChart.highlightValues(null)
            binding.pieChart.setTouchEnabled(true)
            binding.pieChart.isRotationEnabled = false
            binding.pieChart.isHighlightPerTapEnabled = true
            binding.pieChart.setUsePercentValues(false)

            binding.pieChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onNothingSelected() {
                    // false keeps the presenter's history; the totals are recomputed from the list
                    // this chart was built from.
                    presenter?.clearSelection(false)
                    updateTotals(list)
                }

                override fun onValueSelected(e: Entry, h: Highlight) {
                    runOnUiThread {
                        if (FeatureFlags.promoEnabled) {
                            // e.data is the list index stored in the PieEntry, so skipped rows
                            // don't shift the lookup; in the example above, tapping C reads
                            // list[2].
                            val transaction = list[e.data as Int]
                            presenter?.onSliceSelected(transaction)
                        } else {
                            PremiumFeatureLimitActivity.start(
                                requireContext(),
                                16,
                            )
                        }
                    }
                }
            })

            binding.pieChart.show()
            binding.pieChart.invalidate()
        }
    }

    override fun onCategoryClicked(item: ReportRow) {
        runOnUiThread {
            if (FeatureFlags.promoEnabled) {
                presenter?.onExpenseClick(item)
            } else {
                PremiumFeatureLimitActivity.start(
                    requireContext(),
                    16,
                )
            }
        }
    }

    override fun showMonthTitle(month: Int, year: Int) {
        // The picker reports back through onDateSelected because this fragment is the
        // MonthSelectionCallback.
        requireContext().showMonthPickerDialog(
            binding.mesNome,
            month,
            year,
            this,
        )
    }
}
