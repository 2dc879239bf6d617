/*
 * Shows a list of credit cards with a radio-style marker on the selected one; tapping an enabled
 * card records it as selected and reports the click to the listener, while disabled cards open the
 * subscription checkout instead. The adapter owns the selected index and copies it into each
 * holder before binding, because the holder decides whether its marker is active by comparing its
 * own adapter position with that copy. setSelectedPosition and setSelectedCard only change the
 * stored index and trigger no rebind, so the list must be refreshed for the marker to move.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.extensions.inflate
import app.extensions.loadImage
import app.extensions.setVisible
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.util2.CardFlagIcons
import br.com.galdator.controller.R
import br.com.lanvato.dto.CreditCardDTO
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity
import com.google.android.material.chip.Chip

class CreditCardSelectionAdapter(
    context: Context,
    private val cards: List<CreditCardDTO>,
    private val listener: ItemClickListener?
) : RecyclerView.Adapter<CreditCardSelectionAdapter.CreditCardViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    private var selectedPosition = RecyclerView.NO_POSITION

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CreditCardViewHolder {
        val view = parent.inflate(inflater, R.layout.recycler_item_credit_card_simple)
        return CreditCardViewHolder(view)
    }

    override fun onBindViewHolder(holder: CreditCardViewHolder, position: Int) {
        // Must run before bindView, which reads the holder's copy of the selection to set the
        // radio button state.
        holder.setPosition(selectedPosition)
        holder.bindView(cards[position], listener)

        // Every row except the last shows a divider; with three cards, rows 0 and 1 show it and
        // row 2 hides it.
        holder.itemView.findViewById<View>(R.id.divider).setVisible(
            position != cards.lastIndex
        )
        holder.itemView.setOnClickListener {
            // Only enabled cards change the selection and reach the listener; a disabled card
            // opens checkout with both extra arguments null.
            if (cards[position].isEnabled) {
                selectedPosition = position
                listener?.onItemClicked(it, position)
            } else {
                SubscriptionActivity.launchWithCheckout(holder.context, null, null)
            }
        }
    }

    override fun getItemCount(): Int = cards.size

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    /**
     * indexOf relies on CreditCardDTO equality and returns -1 when the card is absent, the same
     * value as NO_POSITION, so no row is marked.
     */
    fun setSelectedCard(card: CreditCardDTO) {
        // Encontra o índice do cartão na lista atual
        selectedPosition = cards.indexOf(card)
    }

    // ViewHolder baseado em BaseViewHolder
    class CreditCardViewHolder(itemView: View) : BaseViewHolder<CreditCardDTO>(itemView) {

        /**
         * Per-holder copy of the adapter's selected index, refreshed through setPosition on every
         * bind.
         */
        private var selectedPosition = RecyclerView.NO_POSITION

        override fun bindView(item: CreditCardDTO, listener: ItemClickListener?) {
            // Configura seleção
            itemView.findViewById<AppCompatImageButton>(R.id.msg_credit_card_radio_button).isActivated = bindingAdapterPosition == selectedPosition


            // The premium chip appears only on disabled cards, and tapping it opens the same
            // checkout as tapping the row.
            itemView.findViewById<Chip>(R.id.btnActionPremium).apply {
                setVisible(!item.isEnabled)
                setOnClickListener { onUpgradeClick(it) }
            }
            // Dados principais
            itemView.findViewById<AppCompatTextView>(R.id.name).text = item.name
            val flagIcon = CardFlagIcons.getCardFlagIcon(item.flag)
            // Picks the issuer logo when non-empty, otherwise the institution logo, otherwise an
            // empty string; with an empty issuer logo and a null institution logo the result is
            // empty, so the flag icon is used.
            val issuerLogo = item.issuerLogo?.takeIf { it.isNotEmpty() } ?: item.institutionLogo ?: ""

            // A non-empty logo string is loaded as an image, and an empty one falls back to the
            // local icon for the card flag.
            if (issuerLogo.isNotEmpty()) {
                itemView.findViewById<AppCompatImageView>(R.id.ivCardFlag).loadImage(issuerLogo)
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.ivCardFlag).setImageResource(flagIcon)
            }
        }

        private fun onUpgradeClick(it: View){
            SubscriptionActivity.launchWithCheckout(context, null, null)
        }

        fun setPosition(position: Int) {
            this.selectedPosition = position
        }
    }
}
