/*
 * Shows a list of cards where tapping a card expands it, revealing its subtitle and switching to
 * the checked color. The expanded state lives in each item's mutable checked flag, which the click
 * listener changes before asking RecyclerView to rebind the affected rows. In single-expand mode a
 * tap moves the expansion to the tapped card; in multi-expand mode each tap toggles its card, and
 * the last expanded card cannot be collapsed.
 */
package app.ui4

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import app.core.coroutines.CardColorRes
import app.ui3.dpToPx
import app.ui3.resolveThemeAttribute
import app.ui3.setVisible
import databinding.CardNoLayoutBinding

class ExpandableCardAdapter(
    private val items: MutableList<ExpandableCardItem> = mutableListOf(),
    private val multiExpand: Boolean = false
) : RecyclerView.Adapter<ExpandableCardAdapter.CardViewHolder>() {

    val countExpanded: Int get() = items.count { it.checked }
    /**
     * Yields -1 when no card is expanded, so getExpandedItem then returns null.
     */
    val indexOfExpanded: Int get() = items.indexOfFirst { it.checked }
    val getExpandedItem: ExpandableCardItem? get() = items.getOrNull(indexOfExpanded)

    /**
     * Copies the given items into a new list and uses single-expand mode.
     */
    constructor(vararg items: ExpandableCardItem) : this(items.toMutableList(), false)

    inner class CardViewHolder(private val binding: CardNoLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ExpandableCardItem) {
            val checked = item.checked
            val resColor = if (checked) CardColorRes.CHECKED else CardColorRes.UNCHECKED
            var color = binding.root.context.resolveThemeAttribute(resColor)
            // Unchecked cards keep the resolved color with alpha 153 of 255, used for both stroke
            // and title.
            if (!checked) color = ColorUtils.setAlphaComponent(color, 153)

            binding.root.apply {
                setChecked(checked)
                setStrokeColor(color)
                setStrokeWidth(resources.dpToPx(1.5f).toInt())
                setOnClickListener {
                    // Computed from the state captured at bind time; each notifyItemChanged
                    // rebinds the row and installs a fresh listener.
                    val checkedNew = !checked
                    val adapterPosition = bindingAdapterPosition
                    val expandedIndex = indexOfExpanded
                    /** This allows only one single card being expanded at a time **/
                    when {
                        // Example: card 0 expanded and card 2 tapped in single mode, so card 0 is
                        // unchecked, card 2 checked, and both rows are rebound.
                        expandedIndex != adapterPosition && !multiExpand -> {
                            /** Expands a new card and collapse the previous one **/
                            items.getOrNull(expandedIndex)?.checked = false
                            /** Notifies both changes **/
                            notifyItemChanged(expandedIndex)
                            item.checked = true
                            notifyItemChanged(bindingAdapterPosition)
                        }
                        // Ignores a tap that would collapse the only expanded card, so one stays
                        // open once any is.
                        !checkedNew && countExpanded == 1 -> return@setOnClickListener
                        else -> {
                            item.checked = checkedNew
                            notifyItemChanged(bindingAdapterPosition)
                        }
                    }
                }
            }
            binding.labelTitle.apply {
                text = item.title
                setTextColor(color)
            }
            binding.labelSubtitle.apply {
                text = item.subTitle
                setVisible(checked)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = CardNoLayoutBinding.inflate(inflater, parent, false)
        return CardViewHolder(binding)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        holder.bind(items[position])
    }

    data class ExpandableCardItem(
        val id: Int,
        val title: String,
        val subTitle: String,
        var checked: Boolean
    )

}
