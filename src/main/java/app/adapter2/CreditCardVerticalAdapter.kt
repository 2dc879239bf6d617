/*
 * Shows credit cards in a vertical list. getItemViewType maps cardIntegrating to 2,
 * cardIntegratingContinue to 3 and anything else to the base default of 0. onCreateViewHolder
 * builds a CreditCardViewHolder from the continue binding for 3. For 2 it builds a
 * CreditCardInvoiceViewHolder over the vertical shimmer layout, and for anything else one over the
 * vertical card layout. onBindViewHolder binds either holder class with the card at that position
 * and the shared listener.
 */
package app.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.creditcard.CreditCardListener
import app.extensions.inflate
import app.ui.binding.CreditCardContinueItemBinding
import br.com.galdator.controller.R
import br.com.lanvato.dto.CreditCardDTO
import dashboard.cards.CreditCardInvoiceViewHolder
import dashboard.cards.CreditCardViewHolder

class CreditCardVerticalAdapter(context: Context,
                                private val list: List<CreditCardDTO>,
  private val listener: CreditCardListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
  private val inflater: LayoutInflater = LayoutInflater.from(context)

  override fun getItemViewType(position: Int): Int {
    // A card with both flags set is typed 2, because cardIntegrating is tested before
    // cardIntegratingContinue.
    return if (list[position].cardIntegrating) {
			2
    } else if (list[position].cardIntegratingContinue) {
      3
    } else {
      super.getItemViewType(position)
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (holder is CreditCardInvoiceViewHolder) {
      holder.bind(list[position], listener)
    }
    if (holder is CreditCardViewHolder) {
      holder.bind(list[position], listener)
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    if (viewType == 3) {
      val itemBinding = CreditCardContinueItemBinding.inflate(inflater, parent, false)
      return CreditCardViewHolder(itemBinding)
    }
    val view = if (viewType == 2) {
      parent.inflate(inflater,
              R.layout.recycler_item_credit_card_vertical_shimmer)
    } else {
      parent.inflate(inflater, R.layout.recycler_item_credit_card_vertical)
    }
    return CreditCardInvoiceViewHolder(view)
  }

  override fun getItemCount(): Int {
    return list.size
  }
}
