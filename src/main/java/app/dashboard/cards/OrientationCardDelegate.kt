/*
 * Renders the financial indicators card from a FeedPostsItem and lets the user switch its list
 * between two layouts. The holder first sets the no-connection, loading, error and orientation
 * button views from the item's dashboard state, hiding both layouts each time. Only in the success
 * state does it pick one layout from item.count, fill that layout's RecyclerView with an
 * IndicatorAdapter and show it. The orientation button does not change the layout itself: it
 * reports a value to the OrientationListener, and the card's layout changes only when an item is
 * bound again.
 */
package app.dashboard.cards

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.IndicatorAdapter
import app.dashboard.item.EmptyState
import app.dashboard.item.ErrorState
import app.dashboard.item.LoadingState
import app.dashboard.item.NoneState
import app.dashboard.item.SuccessState
import app.dashboard.item.ViewTypeMarker
import app.dashboard.items.DashboardItem
import app.dashboard.items.FeedPostsItem
import app.extensions.hide
import app.extensions.inflate
import app.extensions.setVisible
import app.extensions.show
import app.res.ViewIds
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import br.com.galdator.controller.R
import com.google.android.material.card.MaterialCardView

/**
 * Delegate responsável por renderizar o card de indicadores financeiros (vertical/horizontal) na lista do dashboard.
 */
class OrientationCardDelegate(private val listenerOrientation: OrientationListener) :
    AdapterDelegate {

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return IndicatorsViewHolder(parent)
    }

    /**
     * The item is cast without a check, so only FeedPostsItem instances may reach this delegate.
     */
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: DashboardItem) {
        if (holder is IndicatorsViewHolder) {
            holder.bindView(item as FeedPostsItem)
        }
    }

    /**
     * In this code it is called only from the orientation button, with 0 or 1.
     */
    interface OrientationListener {
        fun setOrientation(index: Int)
    }

    /**
     * Inner so the click handler can reach the delegate's listenerOrientation. The default
     * itemView argument inflates the card from the parent, so createViewHolder passes only the
     * parent.
     */
    inner class IndicatorsViewHolder(
        parent: ViewGroup,
        itemView: View = parent.inflate(R.layout.content_card_financial_indicators, false),
    ) : BaseViewHolder<FeedPostsItem>(itemView) {

        override fun bindView(item: FeedPostsItem, listener: ItemClickListener?) {
            showCardState(item.dashboardState)

            // Non-success states return here with both layouts left hidden by showCardState.
            if (item.dashboardState !is SuccessState) return

            val orientationButton =
                itemView.findViewById<AppCompatImageButton>(ViewIds.btnActionOrientation)
            // The lambda captures this item's count: the vertical layout (count 1) sends 0 and the
            // horizontal one sends 1. A later bind replaces the listener.
            orientationButton.setOnClickListener { v ->
                val orientation = if (item.count == 1) 0 else 1
                listenerOrientation.setOrientation(orientation)
            }

            // count selects the layout and is also passed to IndicatorAdapter and, as the
            // orientation, to LinearLayoutManager.
            when (item.count) {
                1 -> showVertical(item)
                else -> showHorizontal(item)
            }
        }

        /**
         * Error and empty share one view. Both layout containers are hidden on every call, so a
         * recycled holder does not keep the layout from its previous bind; bindView then shows the
         * right one.
         */
        private fun showCardState(state: ViewTypeMarker) {
            itemView.findViewById<View>(ViewIds.cardNoInternet)
                .setVisible(state is NoneState)
            itemView.findViewById<View>(ViewIds.cardLoading)
                .setVisible(state is LoadingState)
            itemView.findViewById<View>(ViewIds.contentCardError)
                .setVisible(state is ErrorState || state is EmptyState)

            itemView.findViewById<MaterialCardView>(ViewIds.contentVertical).hide()
            itemView.findViewById<FrameLayout>(ViewIds.contentHorizontal).hide()
            itemView.findViewById<AppCompatImageButton>(ViewIds.btnActionOrientation)
                .setVisible(state is SuccessState)
        }

        /**
         * count is 1 here, which LinearLayoutManager reads as RecyclerView.VERTICAL. The button
         * icon is switched to the horizontal one.
         */
        private fun showVertical(item: FeedPostsItem) {
            itemView.findViewById<MaterialCardView>(ViewIds.contentVertical).show()
            itemView.findViewById<RecyclerView>(ViewIds.recyclerVertical).adapter =
                IndicatorAdapter(context, item.list, item.count)
            itemView.findViewById<RecyclerView>(ViewIds.recyclerVertical)
                .layoutManager = LinearLayoutManager(context, item.count, false)
            itemView.findViewById<AppCompatImageButton>(ViewIds.btnActionOrientation)
                .setImageResource(R.drawable.ic_orientation_horizontal_outlined)
        }

        /**
         * Reached for every count other than 1. The same count is used as the orientation, so a
         * count of 0 gives RecyclerView.HORIZONTAL. The button icon is switched to the vertical
         * one.
         */
        private fun showHorizontal(item: FeedPostsItem) {
            itemView.findViewById<FrameLayout>(ViewIds.contentHorizontal).show()
            itemView.findViewById<RecyclerView>(ViewIds.recyclerHorizontal).adapter =
                IndicatorAdapter(context, item.list, item.count)
            itemView.findViewById<RecyclerView>(ViewIds.recyclerHorizontal)
                .layoutManager = LinearLayoutManager(context, item.count, false)
            itemView.findViewById<AppCompatImageButton>(ViewIds.btnActionOrientation)
                .setImageResource(R.drawable.ic_orientation_vertical_outlined)
        }
    }
}
