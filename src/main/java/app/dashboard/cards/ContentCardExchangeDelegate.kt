/*
 * Builds the dashboard exchange card, which shows an item's list either in a vertical card or in a
 * horizontal strip. ExchangeHolder's bindView first sets the state views and hides both list
 * containers through updateState. Only when dashboardState is LoadingState does it then wire the
 * orientation button and show one container through renderVertical or renderHorizontal. The
 * orientation button does not re-render the card; it only passes the other orientation value to
 * the ExchangeOrientationListener given to the delegate.
 */
package app.dashboard.cards

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.ExchangeAdapter
import app.dashboard.item.EmptyState
import app.dashboard.item.ErrorState
import app.dashboard.item.IndexedState
import app.dashboard.item.LoadingState
import app.dashboard.item.SuccessState
import app.dashboard.item.ViewTypeMarker
import app.dashboard.items.DashboardItem
import app.dashboard.items.FeedCardsItem
import app.extensions.hide
import app.extensions.inflate
import app.extensions.setVisible
import app.extensions.show
import app.res.ViewIds
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import br.com.galdator.controller.R
import com.google.android.material.card.MaterialCardView

class ContentCardExchangeDelegate(
    private val listenerOrientation: ExchangeOrientationListener
) : AdapterDelegate {

    /**
     * Receives the value chosen when the user taps the orientation button.
     */
    interface ExchangeOrientationListener {
        fun onOrientationChanged2(spanCount: Int)
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ExchangeHolder(parent)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: DashboardItem) {
        if (holder is ExchangeHolder) {
            holder.bindView(item as FeedCardsItem)
        }
    }

    /**
     * Declared inner so the click handler can reach the delegate's listenerOrientation.
     */
    inner class ExchangeHolder(
        parent: ViewGroup,
        itemView: View = parent.inflate(R.layout.content_card_exchange, false)
    ) : BaseViewHolder<FeedCardsItem>(itemView) {

        override fun bindView(
            item: FeedCardsItem,
            listener: ItemClickListener?
        ) {
            updateState(item.dashboardState)

            // In every other state, only the state views set by updateState stay visible, because
            // both containers have just been hidden.
            if (item.dashboardState !is LoadingState)
                return

            itemView.findViewById<AppCompatImageButton>(ViewIds.btnActionOrientation)
                .setOnClickListener {
                    onOrientationToggle(item, this@ContentCardExchangeDelegate, it)
                }

            // item.count also serves as the LinearLayoutManager orientation below, where 1 is
            // vertical and 0 is horizontal.
            if (item.count == 1) {
                renderVertical(item)
            } else {
                renderHorizontal(item)
            }
        }

        private fun onOrientationToggle(
            item: FeedCardsItem,
            delegate: ContentCardExchangeDelegate,
            view: View
        ) {
            // Example: a card bound with count 1, shown vertically, reports 0; any other count
            // reports 1.
            val space = if (item.count == 1) 0 else 1
            delegate.listenerOrientation.onOrientationChanged2(space)
        }

        private fun renderHorizontal(item: FeedCardsItem) {
            itemView.findViewById<FrameLayout>(ViewIds.contentHorizontal)
                .show()

            itemView.findViewById<RecyclerView>(ViewIds.rvHorizontal).run {
                adapter = ExchangeAdapter(this@ExchangeHolder.context, item.list, item.count)
                // item.count is passed as the orientation argument, so this list follows the same
                // 0 or 1 value that the toggle reports.
                layoutManager = LinearLayoutManager(this@ExchangeHolder.context, item.count, false)
            }

            // The icon is set to the orientation other than the one just rendered.
            itemView.findViewById<AppCompatImageButton>(ViewIds.btnActionOrientation)
                .setImageResource(R.drawable.ic_orientation_vertical_outlined)
        }

        private fun renderVertical(item: FeedCardsItem) {
            itemView.findViewById<MaterialCardView>(ViewIds.contentVertical).show()

            itemView.findViewById<RecyclerView>(ViewIds.rvVertical).run {
                adapter = ExchangeAdapter(this@ExchangeHolder.context, item.list, item.count)
                layoutManager = LinearLayoutManager(this@ExchangeHolder.context, item.count, false)
            }

            itemView.findViewById<AppCompatImageButton>(ViewIds.btnActionOrientation)
                .setImageResource(R.drawable.ic_orientation_horizontal_outlined)
        }

        /**
         * Each state view is tied to one state type. Both containers are hidden so a recycled
         * holder does not keep the list from an earlier bind. The orientation button shows only in
         * LoadingState, the same state in which bindView renders content.
         */
        private fun updateState(state: ViewTypeMarker) {
            itemView.findViewById<View>(ViewIds.cardNoInternet).setVisible(state is EmptyState)
            itemView.findViewById<View>(ViewIds.cardLoading).setVisible(state is ErrorState)
            itemView.findViewById<View>(ViewIds.contentCardError).setVisible(state is IndexedState || state is SuccessState)
            itemView.findViewById<MaterialCardView>(ViewIds.contentVertical).hide()
            itemView.findViewById<FrameLayout>(ViewIds.contentHorizontal).hide()
            itemView.findViewById<AppCompatImageButton>(ViewIds.btnActionOrientation)
                .setVisible(state is LoadingState)
        }
    }
}
