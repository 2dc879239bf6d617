/*
 * Renders the pending-alerts dashboard card. The delegate builds an AlertsViewHolder from the card
 * layout and, on bind, casts the DashboardItem to AlertsItem. The holder shows the card only while
 * the item's state is LoadingState. In any other state it hides the card and returns before
 * filling the horizontal alerts list and wiring the title tap, which logs an event and opens
 * PaymentsAndAlertsActivity.
 */
package app.dashboard.cards

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.SimpleAdapter
import app.dashboard.item.LoadingState
import app.dashboard.item.ViewTypeMarker
import app.dashboard.items.AlertsItem
import app.dashboard.items.DashboardItem
import app.extensions.inflate
import app.extensions.setVisible
import app.res.ViewIds
import app.ui3.logEvent
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import br.com.galdator.controller.R
import br.com.lanvato.alerts.PaymentsAndAlertsActivity

class AlertsDelegateAdapter : AdapterDelegate {

    /**
     * The cast assumes only AlertsItem groups reach this delegate; any other item type throws
     * ClassCastException. Holders of other classes are skipped. No listener argument is passed
     * from here.
     */
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, group: DashboardItem) {
        if (holder is AlertsViewHolder) {
            holder.bindView(item = group as AlertsItem)
        }
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return AlertsViewHolder(parent)
    }

    class AlertsViewHolder(
        parent: ViewGroup,
        itemView: View = parent.inflate(R.layout.content_card_pendings_alerts, false)
    ) : BaseViewHolder<AlertsItem>(itemView) {

        override fun bindView(item: AlertsItem, listener: ItemClickListener?) {
            updateVisibility(item.dashboardState)
            // Visibility is applied first so a non-loading state hides everything. The early
            // return leaves any list adapter or click handler from an earlier bind in place.
            if (item.dashboardState !is LoadingState) return

            // The layout manager and adapter are replaced on every bind. toMutableList hands
            // SimpleAdapter a new list rather than the item's own.
            itemView.findViewById<RecyclerView>(ViewIds.rvPendingAlerts).layoutManager =
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

            itemView.findViewById<RecyclerView>(ViewIds.rvPendingAlerts).adapter = SimpleAdapter(
                context = context,
                items = item.alerts.toMutableList(),
                listener = listener
            )

            itemView.findViewById<AppCompatTextView>(ViewIds.labelTitlePendingAlerts).setOnClickListener {
                logEvent("DASH_CARD_ALERTS_INTERACTED")
                val intent = Intent(context, PaymentsAndAlertsActivity::class.java)
                context.startActivity(intent, null)
            }
        }

        /**
         * All three views use the same condition, and a null state counts as not loading, so it
         * hides the card.
         */
        private fun updateVisibility(state: ViewTypeMarker?) {
            itemView.findViewById<RecyclerView>(ViewIds.rvPendingAlerts).setVisible(state is LoadingState)
            itemView.setVisible(state is LoadingState)
            itemView.findViewById<AppCompatTextView>(ViewIds.labelTitlePendingAlerts)
                .setVisible(state is LoadingState)
        }
    }

}
