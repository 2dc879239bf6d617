/*
 * Shows a list of ChoiceItem rows in a RecyclerView and marks a single row as selected. The
 * adapter owns selectedPosition and copies it into each holder in onBindViewHolder just before
 * bindView runs. bindView then activates the select button only when the holder's binding position
 * matches that copy. A row click records its position and forwards the click to the listener.
 * selectCard, setSelectedPosition and the click handler only store the new position and call no
 * notify method, so rows already on screen keep their look until they are bound again.
 */
package app.adapter

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.extensions.inflate
import app.extensions.setVisible
import app.res.ViewIds
import app.state.ColorPalette
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import br.com.galdator.controller.R
import br.com.lanvato.models.ChoiceItem

class CardChoiceAdapter(
    context: Context,
    private val cards: MutableList<ChoiceItem>,
    private val listener: ItemClickListener?
) : RecyclerView.Adapter<CardChoiceAdapter.CardViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * -1 means no card is selected, since a bound row's position is never negative; selectCard
     * also yields -1 for a card not in the list.
     */
    private var selectedPosition = -1

    class CardViewHolder(itemView: View) : BaseViewHolder<ChoiceItem>(itemView) {
        /**
         * Holder-side copy of the selection, overwritten by the adapter before every bindView so a
         * recycled holder never keeps a stale value.
         */
        private var selectedPosition = -1

        override fun bindView(item: ChoiceItem, listener: ItemClickListener?) {
            // The background is a circle bitmap filled with the item's color resource; a failure
            // here, such as an invalid resource id, is printed and skipped so the rest of the row
            // still binds.
            try {
                val colorBackground = ContextCompat.getColor(context, item.backgroundColor)
                val backgroundColor = ColorPalette.createCircleBitmap(colorBackground)
                itemView.findViewById<AppCompatImageView>(ViewIds.ivIcon)
                    .background = BitmapDrawable(resources, backgroundColor)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Kept in its own try block so a bad icon or tint resource does not undo the
            // background set above.
            try {
                val foregroundIcon = ContextCompat.getDrawable(context, item.foregroundIcon)
                val foregroundIconColor = ContextCompat.getColor(context, item.foregroundIconColor)
                itemView.findViewById<AppCompatImageView>(ViewIds.ivIcon)
                    .setImageDrawable(foregroundIcon)
                itemView.findViewById<AppCompatImageView>(ViewIds.ivIcon)
                    .setColorFilter(foregroundIconColor)

            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Visibility is decided by hasIcon() regardless of whether either try block failed.
            itemView.findViewById<AppCompatImageView>(ViewIds.ivIcon).setVisible(item.hasIcon())
            // Activated only on the row whose position equals the selection; with selection 2,
            // rows 0, 1 and 3 stay inactive.
            itemView.findViewById<AppCompatImageButton>(ViewIds.btnSelect)
                .isActivated =
                bindingAdapterPosition == selectedPosition
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTitle).text = item.title
        }

        fun setSelectedPosition(selectedPosition: Int) {
            this.selectedPosition = selectedPosition
        }
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        // Must run before bindView, which reads the holder's selection while binding.
        holder.setSelectedPosition(selectedPosition)
        holder.bindView(cards[position], listener)

        val separator = holder.itemView.findViewById<View>(ViewIds.divider)
        // Hides the divider only under the last row; with three cards, rows 0 and 1 show it and
        // row 2 does not.
        separator.setVisible(position != cards.lastIndex)

        // The lambda captures the position at bind time, and the listener is replaced on every
        // bind.
        holder.itemView.setOnClickListener { v -> onItemClick(position, v) }
    }

    /**
     * Refills the same list object given to the constructor, so the caller's list changes too;
     * selectedPosition is left as is and now indexes the new contents.
     */
    fun updateCards(newCards: List<ChoiceItem>) {
        cards.clear()
        cards.addAll(newCards)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return cards.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        return CardViewHolder(
            parent.inflate(inflater, R.layout.recycler_item_choice_simple)
        )
    }

    fun selectCard(card: ChoiceItem) {
        // indexOf matches by equals and returns -1 when the card is absent, which clears the
        // selection.
        selectedPosition = cards.indexOf(card)
    }

    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
    }

    private fun onItemClick(position: Int, v: View) {
        // Records the selection before the listener runs, so the listener already sees the new
        // position.
        selectedPosition = position
        listener?.onItemClicked(v, position)
    }
}
