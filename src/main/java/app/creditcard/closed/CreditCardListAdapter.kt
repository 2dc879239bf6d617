/*
 * Adapts a fixed list of CreditCardDTO items to a RecyclerView, picking one of three row kinds per
 * item from its integration flags. getItemViewType derives the type, onCreateViewHolder maps it to
 * a layout and holder class, and onBindViewHolder binds the item at the same position with the
 * shared listener.
 */
package app.creditcard.closed

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.creditcard.CreditCardListener
import app.extensions.inflate
import app.ui.binding.CreditCardIntegrationItemBinding
import br.com.galdator.controller.R
import br.com.lanvato.dto.CreditCardDTO
import dashboard.cards.CreditCardIntegrationViewHolder

class CreditCardListAdapter(
    context: Context,
    private val cards: List<CreditCardDTO>,
    private val listener: CreditCardListener,
    private val shimmerEnabled: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * cardIntegrating is tested first, so an item with both flags set gets type 2; with neither
     * flag the base adapter's default type is used, which falls to the closed-invoice layout.
     */
    override fun getItemViewType(position: Int): Int = when {
        cards[position].cardIntegrating -> 2
        cards[position].cardIntegratingContinue -> 3
        else -> super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // These are two independent checks because the two holder types come from different
        // layouts. Every CreditCardIntegrationViewHolder is marked selected.
        if (holder is CreditCardViewHolder) {
            holder.setExpanded(shimmerEnabled)
            holder.bind(element = cards[position], listener = listener)
        }
        if (holder is CreditCardIntegrationViewHolder) {
            holder.setSelected(selected = true)
            holder.bind(element = cards[position], listener = listener)
        }
    }

    /**
     * Type 3 builds the integration holder from its binding; every other type builds a
     * CreditCardViewHolder, with type 2 using the shimmer layout and anything else the
     * closed-invoice layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            3 -> {
                CreditCardIntegrationViewHolder(
                    CreditCardIntegrationItemBinding.inflate(
                        inflater,
                        parent,
                        false
                    )
                )
            }
            else -> {
                val item = if (viewType == 2) {
                    parent.inflate(inflater,
                        R.layout.recycler_item_credit_card_status_shimmer,
                        false
                    )
                } else {
                    parent.inflate(inflater,
                        R.layout.recycler_item_credit_card_closed_invoice,
                        false
                    )
                }
                CreditCardViewHolder(item)
            }
        }

    /**
     * Counts the list given at construction, which the adapter offers no way to replace.
     */
    override fun getItemCount(): Int {
        return cards.size
    }
}
