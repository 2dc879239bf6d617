/*
 * Shows a fixed list of credit cards in a RecyclerView, using a separate row layout and view
 * holder for each card state. getItemViewType picks the state, onCreateViewHolder builds a holder
 * for that type, and onBindViewHolder fills it according to the holder's class. showValues sets
 * whether open and closed invoice rows are expanded.
 */
package creditcard.invoicedatefilter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.creditcard.CreditCardListener
import app.creditcard.list.CreditCardViewHolder
import app.extensions.inflate
import app.ui.binding.CreditCardIntegrationItemBinding
import br.com.galdator.controller.R
import br.com.lanvato.dto.CreditCardDTO
import dashboard.cards.CreditCardIntegrationViewHolder

class CreditCardListAdapter(
    context: Context,
    private val creditCards: List<CreditCardDTO>,
    private val listener: CreditCardListener, private val showValues : Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Created once from the given context and reused for every row inflated.
     */
    private val inflater = LayoutInflater.from(context)

    // View types: 0 = open invoice, 1 = closed invoice, 2 = integrating (shimmer), 3 = continue integrating
    override fun getItemViewType(position: Int): Int {
        val creditCard = creditCards[position]

        // The checks run in order, so a card with both cardIntegrating and cardIntegratingContinue
        // set gets type 2, and the invoice type only matters when neither flag is set.
        val viewType: Int = if (creditCard.cardIntegrating) {
            2
        } else if (creditCard.cardIntegratingContinue) {
            3
        } else {
            if (creditCard.invoiceStatusDTO.invoiceType == 0) {
                0
            } else{
                // This when has only an else branch, so any nonzero invoiceType, such as 3 or -1,
                // yields type 1.
                when (creditCard.invoiceStatusDTO.invoiceType) {
                    else ->
                        1

                }
            }

        }
        return viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Types 0 and 2 both create this CreditCardViewHolder class, so the first branch binds
        // shimmer rows with card data too.
        when (holder) {
            is CreditCardViewHolder -> {
                holder.expanded = showValues
                holder.bindView(creditCards[position], listener)
            }
            is app.creditcard.closed.CreditCardViewHolder-> {
                holder.setExpanded(showValues)
                holder.bind(creditCards[position], listener)
            }
            is CreditCardIntegrationViewHolder -> {
                // Integration rows are always marked selected, whatever showValues is.
                holder.setSelected(true)
                holder.bind(creditCards[position], listener)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 3 uses view binding; 0 and 2 share one holder class with different layouts, and
        // every other value, including 1, gets the closed-invoice holder.
        return when (viewType) {
            3 -> {
                val binding = CreditCardIntegrationItemBinding.inflate(inflater, parent, false)
                CreditCardIntegrationViewHolder(binding)
            }
            else ->{
                when (viewType) {
                    0 -> {
                        val view = parent.inflate(inflater, R.layout.recycler_item_credit_card_open_invoice)
                        CreditCardViewHolder(view)
                    }
                    2 -> {
                        val view = parent.inflate(inflater, R.layout.recycler_item_credit_card_status_shimmer)
                        CreditCardViewHolder(view)
                    }
                    else -> {
                        val view = parent.inflate(inflater, R.layout.recycler_item_credit_card_closed_invoice)
                        app.creditcard.closed.CreditCardViewHolder(view)
                    }
                }
            }

        }
    }

    override fun getItemCount(): Int {
        // The list is kept as given, and the adapter has no method to replace it.
        return creditCards.size
    }
}
