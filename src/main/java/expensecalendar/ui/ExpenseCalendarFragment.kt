/*
 * Shows the expenses for a day picked elsewhere, switching between a list and an empty-state
 * panel. The host pushes data in through showExpenses or showSelectDayMessage. The adapter is
 * built in onActivityCreated, and the lazy tag data sources are first read there. Tapping an item
 * does nothing.
 */
package expensecalendar.ui

import android.os.Bundle
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ExpenseTransactionAdapter
import app.adapters.TransactionViewHolder
import app.data.dao.CardDataSource
import app.data.dao.RecurrenceDataSource
import app.database2.TagDatabase
import app.database2.TagTransactionDatabase
import app.extensions.hide
import app.extensions.show
import app.res.ViewIds
import br.com.galdator.controller.R
import br.com.lanvato.models.Expense
import budget.BaseFragment
import com.google.android.material.textview.MaterialTextView

internal class ExpenseCalendarFragment : BaseFragment(),
    TransactionViewHolder.OnExpenseItemSelectedListener {

    private val layoutResId: Int = R.layout.fragment_expense_calendar

    override fun getLayoutId() = layoutResId

    /**
     * Lazy because requireContext throws before the fragment is attached; the first read happens
     * while the adapter is built.
     */
    private val tagsDAO: CardDataSource by lazy {
        TagDatabase.getInstance(
            requireContext()
        )
    }
    private val tagsTransactionDAO: RecurrenceDataSource by lazy {
        TagTransactionDatabase.getInstance(
            requireContext()
        )
    }

    /**
     * Stays null until onActivityCreated, so showExpenses called earlier skips the adapter update
     * but still toggles the views.
     */
    private var adapter: ExpenseTransactionAdapter? = null

    /**
     * Every view lookup here uses requireView, so callers must wait until the view exists. For
     * example, an empty list hides the recycler and shows the no-transaction message.
     */
    fun showExpenses(items: List<Expense>) {
        adapter?.updateItems(items)

        if(items.isEmpty()) {
            showEmptyState()
        } else {
            showExpensesList()
        }
    }

    private fun showEmptyState() {
        requireView().findViewById<RecyclerView>(ViewIds.expenses_recycler).hide()
        requireView().findViewById<LinearLayout>(ViewIds.empty_state).show()
        requireView().findViewById<MaterialTextView>(ViewIds.empty_state_message).text =
            getString(R.string.no_transaction_on_the_selected_day)
    }

    private fun showExpensesList() {
        requireView().findViewById<RecyclerView>(ViewIds.expenses_recycler).show()
        requireView().findViewById<LinearLayout>(ViewIds.empty_state).hide()
    }

    /**
     * Uses the same empty-state panel as showEmptyState; only the message text differs.
     */
    fun showSelectDayMessage() {
        requireView().findViewById<RecyclerView>(ViewIds.expenses_recycler).hide()
        requireView().findViewById<LinearLayout>(ViewIds.empty_state).show()
        requireView().findViewById<MaterialTextView>(ViewIds.empty_state_message).text =
            getString(R.string.select_day_on_calendar)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        adapter = ExpenseTransactionAdapter(
            context = requireContext(),
            items = mutableListOf(),
            tagsDao = tagsDAO,
            tagsTransactionDao = tagsTransactionDAO,
            listener = this)

        requireView().findViewById<RecyclerView>(ViewIds.expenses_recycler).adapter = adapter
    }

    override fun onExpenseItemSelected(expense: Expense) {
        //noop
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
