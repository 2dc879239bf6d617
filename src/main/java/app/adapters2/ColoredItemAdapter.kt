/*
 * Shows SubscriptionAdvantage items as data-bound cards, with an optional color theme applied on
 * top of the layout's own styling. Each row gets its item and the constructor's highlighted flag
 * through the binding. Calling setColors stores three colors and rebinds every row, and from then
 * on each bind paints the container, card and both text views.
 */
package app.adapters2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.CardBinding
import app.billing.SubscriptionAdvantage

class ColoredItemAdapter(private val highlighted: Boolean = false) :
    ListAdapter<SubscriptionAdvantage, ColoredItemAdapter.ColoredViewHolder>(ColoredDiffCallback()) {

    class ColoredViewHolder(val binding: CardBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Rows are matched by full equality, and a matched row is redrawn only when its title changes.
     */
    class ColoredDiffCallback : DiffUtil.ItemCallback<SubscriptionAdvantage>() {
        override fun areItemsTheSame(oldItem: SubscriptionAdvantage, newItem: SubscriptionAdvantage): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: SubscriptionAdvantage, newItem: SubscriptionAdvantage): Boolean {
            return oldItem.title == newItem.title
        }
    }

    /**
     * Zero means no theme has been set. While backgroundColor is 0, onBindViewHolder leaves the
     * inflated layout's colors untouched.
     */
    private var backgroundColor = 0
    private var cardColor = 0
    private var textColor = 0

    override fun onBindViewHolder(holder: ColoredViewHolder, position: Int) {
        val binding = holder.binding
        binding.setViewModel(getItem(position))
        binding.setSelected(highlighted)
        binding.executePendingBindings()

        // Only backgroundColor is checked, so the card and text colors are applied together with
        // it. The card's elevation is dropped to 0 and its stroke takes the card color, so the
        // card looks flat.
        if (backgroundColor != 0) {
            binding.container.setBackgroundColor(backgroundColor)
            binding.card.setCardBackgroundColor(cardColor)
            binding.card.cardElevation = 0f
            binding.card.strokeColor = cardColor
            binding.subtitleText.setTextColor(textColor)
            binding.titleText.setTextColor(textColor)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColoredViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ColoredViewHolder(CardBinding.inflate(inflater, parent, false))
    }

    fun setColors(backgroundColor: Int, cardColor: Int, textColor: Int) {
        this.backgroundColor = backgroundColor
        this.cardColor = cardColor
        this.textColor = textColor
        // Every row is rebound, so rows already on screen also pick up the new colors, not only
        // rows bound later.
        notifyDataSetChanged()
    }
}
