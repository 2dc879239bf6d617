/*
 * Binds the dashboard's points card for a TransactionsItem. The view holder toggles five state
 * views, then wires three tap targets. Each target logs the same event and launches
 * ProgressiveWebViewActivity with 0. Only in LoadingState does it write the formatted total from
 * item.count and fill pointsList with a TransactionAdapter.
 */
package app.dashboard.cards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dashboard.item.EmptyState
import app.dashboard.item.ErrorState
import app.dashboard.item.IndexedState
import app.dashboard.item.LoadingState
import app.dashboard.item.SuccessState
import app.dashboard.item.ViewTypeMarker
import app.dashboard.items.DashboardItem
import app.dashboard.items.TransactionsItem
import app.extensions.setPremiumIcon
import app.extensions.setVisible
import app.remote2.PointsStore
import ui.TransactionAdapter
import app.ui.binding.PointsCardBinding
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.ui3.logEvent
import br.com.lanvato.views.activities.ProgressiveWebViewActivity

class LanvatoScoreCardAdapter : AdapterDelegate {

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        LanvatoScoreViewHolder(
            PointsCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

    /**
     * An item that is not a TransactionsItem throws ClassCastException, while a holder of another
     * type is skipped.
     */
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, group: DashboardItem) {
        (holder as? LanvatoScoreViewHolder)?.bindView(group as TransactionsItem)
    }

    class LanvatoScoreViewHolder(
        private val binding: PointsCardBinding
    ) : BaseViewHolder<TransactionsItem>(binding.root) {

        /**
         * There is one view per state check, so a state that matches none of the five hides them
         * all.
         */
        private fun updateState(state: ViewTypeMarker) {
            binding.noInternetCard.root.setVisible(state is EmptyState)
            binding.loadingCard.root.setVisible(state is ErrorState)
            binding.errorCard.root.setVisible(state is IndexedState)
            binding.scoreCard.setVisible(state is LoadingState)
            binding.emptyCard.root.setVisible(state is SuccessState)
        }

        override fun bindView(item: TransactionsItem, itemClickListener: ItemClickListener?) {
            updateState(item.dashboardState)
            binding.root.setOnClickListener {
                logEvent("DASH_CARD_MBS_INTERACTED")
                ProgressiveWebViewActivity.launch(context, 0)
            }
            binding.emptyCard.btGainScore.setOnClickListener {
                logEvent("DASH_CARD_MBS_INTERACTED")
                ProgressiveWebViewActivity.launch(context, 0)
            }
            // This runs before the early return, so the currency icon is set in every state.
            binding.currencyIcon.setPremiumIcon()
            // Below here, only the state that shows scoreCard is bound. Other states keep the
            // recycled holder's previous total and list.
            if (item.dashboardState !is LoadingState) return
            binding.totalLabel.text = PointsStore.formatPointsText(item.count)
            binding.exchangeChip.setOnClickListener {
                logEvent("DASH_CARD_MBS_INTERACTED")
                ProgressiveWebViewActivity.launch(context, 0)
            }
            // A new adapter and LinearLayoutManager are installed on each bind before the items
            // are passed in with setItems.
            TransactionAdapter(context).also {
                binding.pointsList.adapter = it
                binding.pointsList.layoutManager = LinearLayoutManager(context)
                binding.pointsList.overScrollMode = View.OVER_SCROLL_NEVER
                // Nested scrolling is off, so the list does not coordinate its scrolling with an
                // enclosing scrolling parent. setHasFixedSize tells RecyclerView that adapter
                // changes will not alter its own size.
                binding.pointsList.isNestedScrollingEnabled = false
                binding.pointsList.setHasFixedSize(true)
                it.setItems(item.list)
            }
        }
    }
}
