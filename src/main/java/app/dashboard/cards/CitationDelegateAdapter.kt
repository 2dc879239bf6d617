/*
 * Renders the citations card. The delegate inflates the holder through view binding and passes in
 * its CitationListener at bind, where the holder casts it back to build a CitationAdapter. Binding
 * wires the title tap first, then shows the title and list only in LoadingState. In that state it
 * also fills the list and adds snap scrolling. Title taps also feed a per-holder counter that
 * leads to a prompt for clearing web data.
 */
package app.dashboard.cards

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.CitationAdapter
import app.dashboard.item.LoadingState
import app.dashboard.item.ViewTypeMarker
import app.dashboard.items.CitationItem
import app.dashboard.items.DashboardItem
import app.extensions.setVisible
import app.ui.binding.CardCitationsBinding
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.ui3.logEvent
import app.web.WebDataCleaner
import br.com.galdator.controller.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class CitationDelegateAdapter(
    private val listener: CitationAdapter.CitationListener
) : AdapterDelegate {

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, group: DashboardItem) {
        if (holder is CitationViewHolder) {
            holder.bindView(item = group as CitationItem, listener = listener)
        }
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding = CardCitationsBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )
        return CitationViewHolder(binding)
    }


    class CitationViewHolder(
        private val binding: CardCitationsBinding
    ) : BaseViewHolder<CitationItem>(binding.root) {
        /**
         * The count lives in the holder, not the item, so it carries across rebinds of a recycled
         * holder. It only goes back to zero when the dialog opens.
         */
        private var clickCount = 0

        override fun bindView(item: CitationItem, listener: ItemClickListener?) {
            // Set before the state check, so the handler is attached even when the card is hidden.
            binding.labelTitle.setOnClickListener {
                logEvent("DASH_CARD_QUOTES_INTERACTED")
                showClearDialog()
            }

            updateCitationsVisibility(item.dashboardState)
            if (item.dashboardState !is LoadingState) return

            binding.citationsList.adapter = CitationAdapter(
                list = item.citations,
                listener = listener as CitationAdapter.CitationListener
            )

            val helper = LinearSnapHelper()
            // attachToRecyclerView throws IllegalStateException if the RecyclerView already has an
            // OnFlingListener. The null check lets a rebind skip attaching a second helper.
            if (binding.citationsList.onFlingListener == null)
                helper.attachToRecyclerView(binding.citationsList)
        }

        // After more than ten taps on the title, offer to clear the stored web data.
        private fun showClearDialog() {
            // Starting from 0, taps one through eleven only raise the count to 11. The twelfth tap
            // sees 11 > 10, resets the count and shows the dialog.
            if (clickCount > 10) {
                clickCount = 0
                MaterialAlertDialogBuilder(context)
                    .setMessage(context.getString(R.string.deseja_limpar_dados_web))
                    .setPositiveButton(context.getString(R.string.sim)) { _, _ ->
                        WebDataCleaner.clear(context)
                    }
                    .setNegativeButton(context.getString(R.string.nao), null)
                    .show()
            } else {
                clickCount++
            }
        }

        private fun updateCitationsVisibility(state: ViewTypeMarker?) {
            binding.labelTitle.setVisible(state is LoadingState)
            binding.citationsList.setVisible(state is LoadingState)
        }
    }

}
