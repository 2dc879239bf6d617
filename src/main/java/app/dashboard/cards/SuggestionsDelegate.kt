/*
 * Builds the dashboard card of suggested transactions, split into an expense list and an income
 * list. The delegate passes its TransactionListener to SuggestionsHolder as the bind listener. The
 * holder shows the card only in LoadingState, filters suggestions by tipo 1 and 2, and hides each
 * list and its title when that list is empty. Both lists get a fresh TransactionsAdapter on every
 * bind.
 */
package app.dashboard.cards

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.TransactionsAdapter
import app.dashboard.item.LoadingState
import app.dashboard.item.ViewTypeMarker
import app.dashboard.items.DashboardItem
import app.dashboard.items.SuggestionsItem
import app.extensions.setVisible
import app.ui.binding.TransactionSuggestionBinding
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener

class SuggestionsDelegate(
    private val clickListener: TransactionsAdapter.TransactionListener?
) : AdapterDelegate {

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding = TransactionSuggestionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SuggestionsHolder(binding)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: DashboardItem) {
        if (holder is SuggestionsHolder) {
            // clickListener may be null; it reaches bindView as the ItemClickListener argument.
            holder.bindView(item as SuggestionsItem, clickListener)
        }
    }

    class SuggestionsHolder(private val binding: TransactionSuggestionBinding) :
        BaseViewHolder<SuggestionsItem>(binding.root) {

        override fun bindView(item: SuggestionsItem, listener: ItemClickListener?) {
            updateVisibility(item.dashboardState)

            // Outside LoadingState, updateVisibility has already hidden the card, so the lists are
            // left as they were.
            if (item.dashboardState !is LoadingState) return

            // Suggestions with any tipo other than 1 or 2 appear in neither list.
            val expenses = item.suggestions.filter { it.tipo == 1 }.toList()
            val incomes = item.suggestions.filter { it.tipo == 2 }.toList()

            binding.rvExpenseSuggestions.setVisible(expenses.isNotEmpty())
            binding.labelTitleExpenses.setVisible(expenses.isNotEmpty())
            binding.rvIncomeSuggestions.setVisible(incomes.isNotEmpty())
            binding.labelTitleIncomes.setVisible(incomes.isNotEmpty())

            // The safe cast gives null when no listener was passed or it is another kind, and both
            // adapters then get a null listener.
            val clickListener = listener as? TransactionsAdapter.TransactionListener

            binding.rvExpenseSuggestions.layoutManager = LinearLayoutManager(context)
            binding.rvExpenseSuggestions.adapter = TransactionsAdapter(
                context = context,
                list = expenses,
                listener = clickListener
            )

            binding.rvIncomeSuggestions.layoutManager = LinearLayoutManager(context)
            binding.rvIncomeSuggestions.adapter = TransactionsAdapter(
                context = context,
                list = incomes,
                listener = clickListener
            )
        }

        /**
         * The title and the card are visible only in LoadingState, the same state in which
         * bindView fills the lists.
         */
        private fun updateVisibility(type: ViewTypeMarker) {
            val isComplete = type is LoadingState
            binding.labelTitleSuggestion.setVisible(isComplete)
            binding.cardTransactionSuggestion.setVisible(isComplete)
        }
    }
}
