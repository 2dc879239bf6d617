/*
 * Shows a list of credit card items and picks one of three row kinds per item from its flags.
 * getItemViewType maps cardIntegrating to 2 and cardIntegratingContinue to 3, and any other item
 * gets the framework default type. onCreateViewHolder builds a holder for that type.
 * onBindViewHolder then dispatches on the holder's class rather than on the type number. The
 * adapter-wide hideValues flag is handed to every CreditCardViewHolder on each bind.
 */
package app.creditcard.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.creditcard.CreditCardListener
import app.extensions.inflate
import app.ui.binding.CreditCardIntegrationItemBinding
import br.com.galdator.controller.R
import br.com.lanvato.dto.CreditCardDTO
import dashboard.cards.CreditCardIntegrationViewHolder

internal class CreditCardInvoicesAdapter(
    context: Context, private val list: List<CreditCardDTO>,
    private val listener: CreditCardListener,
    private var hideValues: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getItemViewType(position: Int): Int {
        return when {

            // cardIntegrating is checked first, so an item with both flags set gets type 2, not 3.
            list[position].cardIntegrating -> {
                2
            }
            list[position].cardIntegratingContinue -> {
                3
            }
            else -> super.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is CreditCardViewHolder) {
            // Type 2 rows are also CreditCardViewHolder instances, so they receive the same flag.
            holder.expanded = hideValues
            holder.bindView(list[position], listener)
        }

        // Only one of the two checks can match a given holder, so at most one bind runs.
        if (holder is CreditCardIntegrationViewHolder) {
            holder.setSelected(true)

            holder.bind(list[position], listener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only type 3 is built from a view binding; every other type becomes a
        // CreditCardViewHolder.
        if(viewType == 3)
            return  CreditCardIntegrationViewHolder(CreditCardIntegrationItemBinding.inflate(inflater, parent, false))

        val view: View =
            if (viewType == 2)
                // Type 2 uses the shimmer layout, and any other type uses the open-invoice layout.
                parent.inflate(inflater, R.layout.recycler_item_credit_card_status_shimmer)
            else
                parent.inflate(inflater, R.layout.recycler_item_credit_card_open_invoice)

        return CreditCardViewHolder(view)
    }

    override fun getItemCount(): Int = list.size
}
