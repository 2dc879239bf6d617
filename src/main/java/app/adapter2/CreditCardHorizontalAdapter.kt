/*
 * Shows credit cards in a horizontal list, picking each row's kind from two flags on the card.
 * getItemViewType yields 2 for a card that is integrating, 3 for one whose integration continues,
 * and the base default otherwise. onCreateViewHolder builds a binding-based integration holder for
 * 3, and a CreditCardHorizontalViewHolder over either the shimmer or the normal layout for the
 * rest. onBindViewHolder binds whichever of the two holder classes it receives, passing the shared
 * listener.
 */
package app.adapter2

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
import dashboard.cards.CreditCardHorizontalViewHolder

class CreditCardHorizontalAdapter(
	context: Context,
	private val list: List<CreditCardDTO>,
	private val listener: CreditCardListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
  private val inflater: LayoutInflater = LayoutInflater.from(context)

  override fun getItemViewType(position: Int): Int {
    // cardIntegrating is checked first, so a card with both flags set gets type 2 and shows the
    // shimmer layout.
    return when {
      list[position].cardIntegrating -> {
        2
      }
      list[position].cardIntegratingContinue -> {
        3
      }
      else -> {
        // The base adapter's default type is 0, which reaches the else branch in
        // onCreateViewHolder and gets the normal horizontal layout.
        super.getItemViewType(position)
      }
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (holder is CreditCardHorizontalViewHolder) {
      holder.bind(list[position], listener)
    }
    if (holder is CreditCardIntegrationViewHolder) {
      holder.bind(list[position], listener)
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val viewHolder: CreditCardHorizontalViewHolder
    if (viewType == 3) {
      val itemBinding = CreditCardIntegrationItemBinding.inflate(inflater, parent, false)
      return CreditCardIntegrationViewHolder(itemBinding)
    }
    val view = if (viewType == 2) {
      parent.inflate(inflater,
              R.layout.recycler_item_credit_card_horizontal_shimmer)
    } else {
      parent.inflate(inflater, R.layout.recycler_item_credit_card_horizontal)
    }
    viewHolder = CreditCardHorizontalViewHolder(view)
    return viewHolder
  }

  override fun getItemCount(): Int {
    return list.size
  }
}
