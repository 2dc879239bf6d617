/*
 * Binds the dashboard's budget-planning card. The delegate inflates a BudgetCardBinding into a
 * BudgetViewHolder, which toggles the empty, list and loading views by dashboard state. The title
 * and the empty card's new-planning button both log the planning event and open
 * MonthlyBudgetActivity. Only in LoadingState is budgetList filled through ItemListAdapter, with
 * snapping attached.
 */
package app.dashboard.cards

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import app.adapter2.ItemListAdapter
import app.dashboard.item.ErrorState
import app.dashboard.item.LoadingState
import app.dashboard.item.SuccessState
import app.dashboard.item.ViewTypeMarker
import app.dashboard.items.BudgetItem
import app.dashboard.items.DashboardItem
import app.extensions.setVisible
import app.extensions.startActivity
import app.ui.binding.BudgetCardBinding
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.ui3.logEvent
import br.com.lanvato.views.activities.MonthlyBudgetActivity

class BudgetCardAdapter : AdapterDelegate {

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        BudgetViewHolder(
            BudgetCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

    /**
     * An item that is not a BudgetItem throws ClassCastException here, while a holder of another
     * type is silently skipped.
     */
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, group: DashboardItem) {
        (holder as? BudgetViewHolder)?.bindView(group as BudgetItem)
    }


    class BudgetViewHolder(private val binding: BudgetCardBinding) :
        BaseViewHolder<BudgetItem>(binding.root) {

        /**
         * There are three views and three checks, so any other state hides all three.
         */
        private fun updateState(state: ViewTypeMarker) {
            binding.emptyCard.root.setVisible(state is SuccessState)
            binding.budgetList.setVisible(state is LoadingState)
            binding.loadingCard.root.setVisible(state is ErrorState)
        }

        override fun bindView(item: BudgetItem, itemClickListener: ItemClickListener?) {
            updateState(item.dashboardState)
            // Both listeners go on before the early return, so navigation works in every state.
            binding.titleLabel.setOnClickListener {
                logEvent("DASH_CARD_PLANNING_INTERACTED")
                context.startActivity<MonthlyBudgetActivity>()
            }
            binding.emptyCard.newPlanningButton.setOnClickListener {
                logEvent("DASH_CARD_PLANNING_INTERACTED")
                context.startActivity<MonthlyBudgetActivity>()
            }
            // The adapter is replaced with one over item.budgets on each LoadingState bind. Other
            // states keep whatever adapter the recycled holder last had.
            if (item.dashboardState !is LoadingState) return
            binding.budgetList.adapter = ItemListAdapter(context, item.budgets)
            // A RecyclerView takes only one fling listener, so snapping is attached once
            LinearSnapHelper().takeIf { binding.budgetList.onFlingListener == null }
                ?.attachToRecyclerView(binding.budgetList)
        }
    }
}
