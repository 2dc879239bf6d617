/*
 * Shows every MoveTransactionOption as a selectable card and keeps track of which one is chosen.
 * The dataItem given to the constructor is the initial selection. A click stores the clicked
 * option and calls notifyDataSetChanged so that both the old and the new card repaint. It then
 * reports the option to onClickListener. The selection lives only in this adapter.
 */
package app.movetransactions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.res.ViewIds
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.ui3.dpToPx
import app.extensions.inflate
import app.ui3.resolveThemeAttribute
import br.com.galdator.controller.R
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView

class MoveTransactionOptionAdapter(
    context: Context,
    dataItem: MoveTransactionOption,
    private val onClickListener: (MoveTransactionOption) -> Unit
): RecyclerView.Adapter<MoveTransactionOptionAdapter.ViewHolder>() {

    private var selectedOption: MoveTransactionOption = dataItem
    private val layoutInflater = LayoutInflater.from(context)
    private val layoutRes = R.layout.recycler_item_move_transaction_option
    /**
     * Rows follow the enum's declaration order, so position 0 is ALL and position 1 is INTEGRATED.
     */
    private val options = MoveTransactionOption.values()

    override fun getItemCount() = options.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(options[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val root = parent.inflate(layoutInflater, layoutRes)
        return ViewHolder(root)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<MoveTransactionOption>(itemView) {

        /**
         * The selected card is checked and uses colorPrimary for its title text and stroke; every
         * other card is unchecked and uses colorOnSurface.
         */
        override fun bindView(item: MoveTransactionOption, listener: ItemClickListener?) {
            super.bindView(item, listener)

            val isSelected = item == selectedOption

            val colorAttr = if (isSelected) R.attr.colorPrimary else R.attr.colorOnSurface
            val color = context.resolveThemeAttribute(colorAttr)

            itemView.findViewById<MaterialTextView>(ViewIds.message).apply {
                setTextColor(color)
                this.setText(item.titleRes)
            }

            itemView.findViewById<MaterialTextView>(ViewIds.subtitle).setText(item.subtitleRes)

            itemView.findViewById<MaterialCardView>(ViewIds.card).apply {
                isChecked = isSelected
                strokeColor = color
                // The stroke is 1dp on every card, so only its color marks the selection.
                strokeWidth = resources.dpToPx(1f).toInt()
            }

            itemView.setOnClickListener {
                selectedOption = item
                // Rebinds all rows, which is how the previously selected card loses its highlight.
                notifyDataSetChanged()
                // The callback runs after selectedOption has been updated, so the adapter's
                // selection already matches the option it reports.
                onClickListener(item)
            }
        }
    }


}
