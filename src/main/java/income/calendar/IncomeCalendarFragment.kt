/*
 * Shows a day's incomes in a list and swaps to an empty-state panel with a message when the list
 * is empty or no day is chosen yet. The adapter is built in onActivityCreated with an empty list
 * and is later fed through updateIncomes. The tag data sources are obtained lazily from the
 * context the first time the adapter is built.
 */
package income.calendar

import android.os.Bundle
import app.adapter.TransactionAdapter
import app.adapters.IncomeItemViewHolder
import app.database2.TagDatabase
import app.database2.TagTransactionDatabase
import app.extensions.hide
import app.extensions.show
import br.com.galdator.controller.R
import br.com.lanvato.models.Receita
import budget.BaseFragment
import kotlinx.android.synthetic.main.fragment_income_calendar.*

class IncomeCalendarFragment: BaseFragment(),
    IncomeItemViewHolder.IncomeItemListener {
    override fun getLayoutId(): Int = R.layout.fragment_income_calendar
    private val tagsDAO by lazy { TagDatabase.getInstance(requireContext()) }
    private val tagsTransactionDAO by lazy { TagTransactionDatabase.getInstance(requireContext()) }
    private var adapter: TransactionAdapter? = null

    // The adapter starts with an empty list and this fragment as its item listener. Until this
    // runs, adapter is null and updateIncomes only toggles the views.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireContext().let { context ->
            adapter = TransactionAdapter(
                context,
                ArrayList(),
                tagsDAO,
                tagsTransactionDAO,
                this
            )
        }
        income_recycler.adapter = adapter
    }

    override fun onItemSelected(income: Receita) {

    }

    // Pushes the list to the adapter, then chooses the view state from the list's size: an empty
    // list hides the recycler and shows the no-transaction message.
    fun updateIncomes(list: List<Receita>) {
        adapter?.updateTransactions(list)
        if (list.isEmpty()) {
            showNoTransactionsState()
        } else {
            showRecyclerState()
        }
    }

    private fun showNoTransactionsState() {
        income_recycler.hide()
        empty_state.show()
        empty_state_message.text = getString(
            R.string.no_transaction_on_the_selected_day)
    }

    private fun showRecyclerState() {
        income_recycler.show()
        empty_state.hide()
    }

    // Uses the same empty_state panel as the no-transaction case but with a prompt to pick a day.
    // The next updateIncomes call replaces this state.
    fun showSelectDayState() {
        income_recycler.hide()
        empty_state.show()
        empty_state_message.text = getString(
            R.string.select_day_on_calendar
        )
    }
}
