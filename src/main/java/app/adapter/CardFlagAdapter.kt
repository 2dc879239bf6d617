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
import app.extensions.setVisible
import app.res.ViewIds
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.util2.CardFlagIcons
import br.com.galdator.controller.R

/**
 * The card flags (R.array.bandeiras) as a single-choice list: each row shows the flag's icon (its
 * position is the flag code) and name, and the selected one is marked.
 */
class CardFlagAdapter(
    context: Context,
    private val flags: List<String>,
    private val listener: ItemClickListener?
) : RecyclerView.Adapter<CardFlagAdapter.FlagViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var selectedPosition = -1

    inner class FlagViewHolder(itemView: View) : BaseViewHolder<String>(itemView) {
        override fun bindView(item: String, listener: ItemClickListener?) {
            itemView.findViewById<AppCompatImageView>(ViewIds.ivIcon)
                .setImageResource(CardFlagIcons.getCardFlagIcon(bindingAdapterPosition))
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTitle).text = item
            itemView.findViewById<AppCompatImageButton>(ViewIds.btnSelect).isActivated =
                bindingAdapterPosition == selectedPosition
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FlagViewHolder =
        FlagViewHolder(parent.inflate(inflater, R.layout.recycler_item_choice_simple))

    override fun onBindViewHolder(holder: FlagViewHolder, position: Int) {
        holder.bindView(flags[position], listener)
        holder.itemView.findViewById<View>(ViewIds.divider).setVisible(position != flags.lastIndex)
        holder.itemView.setOnClickListener { v ->
            selectedPosition = position
            listener?.onItemClicked(v, position)
        }
    }

    override fun getItemCount(): Int = flags.size

    /** Marks the flag with this name; a name not in the list clears the mark. No redraw here. */
    fun selectCard(flag: String) {
        selectedPosition = flags.indexOf(flag)
    }
}
