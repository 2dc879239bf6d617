/*
 * Renders the investments card of the dashboard list from an InvestmentItem, using a generated
 * view binding rather than view lookups. The holder first toggles the loading, content and empty
 * views from the item's dashboard state and wires the navigation clicks that exist in every state.
 * Only a success state goes on to show the formatted total and a SelectionAdapter list, which
 * reports picks to the delegate's SelectionListener. All three navigation clicks log the same
 * event name and open ListInvestmentActivity.
 */
package app.dashboard.cards

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.SelectionAdapter
import app.dashboard.item.EmptyState
import app.dashboard.item.LoadingState
import app.dashboard.item.SuccessState
import app.dashboard.item.ViewTypeMarker
import app.dashboard.items.DashboardItem
import app.dashboard.items.InvestmentItem
import app.data.CurrencyUtils
import app.extensions.NoOpIntentConsumer
import app.extensions.setVisible
import app.ui.binding.ContentCardInvestmentBinding
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.ui3.logEvent
import br.com.lanvato.investimentos.view.activities.ListInvestmentActivity
import java.math.BigDecimal

/**
 * Delegate responsável por renderizar o card de investimentos na lista do dashboard.
 */
class InvestmentCardDelegate(
    private val listener: SelectionAdapter.SelectionListener
) : AdapterDelegate {

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding = ContentCardInvestmentBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return InvestmentViewHolder(binding)
    }

    /**
     * The item is cast without a check, so only InvestmentItem instances may be routed to this
     * delegate; any other type throws ClassCastException here.
     */
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: DashboardItem) {
        if (holder is InvestmentViewHolder) {
            holder.bindView(item as InvestmentItem, listener)
        }
    }

    class InvestmentViewHolder(
        private val binding: ContentCardInvestmentBinding
    ) : BaseViewHolder<InvestmentItem>(binding.root) {

        override fun bindView(item: InvestmentItem, listener: ItemClickListener?) {
            showCardState(item.dashboardState)
            // These two listeners are set before the early return, so they are wired whatever the
            // state is.
            binding.cardEmpty.newInvestmentButton.setOnClickListener(::openInvestmentsFromCard)
            binding.labelInvestiment.setOnClickListener(::openInvestmentsFromHeader)

            // Loading, empty and any other non-success state stop here, leaving the total text,
            // the list and the total's click listener as they were.
            if (item.dashboardState !is SuccessState) return

            binding.tvInvestimentTotal.text = item.total.formatMoney()
            // Each successful bind replaces the previous adapter and layout manager with new ones.
            binding.rvInvestiments.adapter = SelectionAdapter(context, item.itemsList, listener)
            binding.rvInvestiments.layoutManager = LinearLayoutManager(context)
            // Overscroll and nested scrolling are turned off so the inner list does not scroll or
            // glow on its own inside the dashboard's scrolling list.
            binding.rvInvestiments.overScrollMode = View.OVER_SCROLL_NEVER
            binding.rvInvestiments.isNestedScrollingEnabled = false
            binding.rvInvestiments.setHasFixedSize(true)
            binding.contentTotal.setOnClickListener(::openInvestmentsFromButton)
        }

        /**
         * Each view's visibility follows exactly one state, so at most one of the three is shown.
         * For a state outside these three, all three get false.
         */
        private fun showCardState(state: ViewTypeMarker) {
            binding.cardLoading.root.setVisible(state is LoadingState)
            binding.contentCard.setVisible(state is SuccessState)
            binding.cardEmpty.root.setVisible(state is EmptyState)
        }

        /**
         * The unused View parameter gives the function the shape that a View.OnClickListener
         * method reference needs. The three open methods differ only in the view they are attached
         * to. startActivity receives a null options bundle.
         */
        private fun openInvestmentsFromCard(view: View) {
            logEvent("DASH_CARD_INVESTMENTS_INTERACTED")
            val context = this.context
            val intent = Intent(context, ListInvestmentActivity::class.java)
            NoOpIntentConsumer.invoke(intent)
            context.startActivity(intent, null)
        }

        private fun openInvestmentsFromHeader(view: View) {
            logEvent("DASH_CARD_INVESTMENTS_INTERACTED")
            val context = this.context
            val intent = Intent(context, ListInvestmentActivity::class.java)
            NoOpIntentConsumer.invoke(intent)
            context.startActivity(intent, null)
        }

        private fun openInvestmentsFromButton(view: View) {
            logEvent("DASH_CARD_INVESTMENTS_INTERACTED")
            val context = this.context
            val intent = Intent(context, ListInvestmentActivity::class.java)
            NoOpIntentConsumer.invoke(intent)
            context.startActivity(intent, null)
        }

        /**
         * This extension is private to the holder, so it is not visible to other BigDecimal code;
         * the formatting itself is done by CurrencyUtils.
         */
        private fun BigDecimal.formatMoney(): String {
            return CurrencyUtils.formatWithOptionalSymbol(this)
        }
    }
}
