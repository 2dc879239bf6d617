/*
 * Shows a single-choice list that a text query can narrow. items holds the full list and
 * filteredItems holds the rows on screen. replaceItems and setSelectedItem rebuild filteredItems
 * from items and redraw, while the Filter replaces it with the matches. Row taps report the index
 * in the full list, not the index on screen.
 */
package app.adapter

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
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
import java.util.Locale

internal class ChoiceListAdapter(context: Context, private val listener: ItemClickListener?) :
    RecyclerView.Adapter<ChoiceListAdapter.ChoiceViewHolder>(), Filterable {
    /**
     * Full source list, never changed by filtering, so reported positions don't depend on the
     * query.
     */
    private val items: MutableList<ChoiceItem> = mutableListOf()
    private val filteredItems: MutableList<ChoiceItem> = mutableListOf()
    private val inflater = LayoutInflater.from(context)

    override fun onBindViewHolder(holder: ChoiceViewHolder, position: Int) {
        val item = filteredItems[position]

        // checkedPosition is set to the position for a checked item and to -1 otherwise. bindView
        // compares it with bindingAdapterPosition to activate the check button.
        if (item.isChecked) {
            holder.setCheckedPosition(position)
        } else {
            holder.setCheckedPosition(-1)
        }

        // Must run after setCheckedPosition, because bindView reads checkedPosition and a recycled
        // holder would otherwise keep the previous row's value.
        holder.bindView(item, listener)
        val divider = holder.itemView.findViewById<View>(ViewIds.divider)
        // With 3 visible rows, positions 0 and 1 show the divider and position 2 hides it.
        divider.setVisible(position != filteredItems.lastIndex)
        holder.itemView.setOnClickListener { view -> onItemClick(item, view) }
    }

    /**
     * Any active query is dropped, because filteredItems is reset to the whole list.
     */
    fun replaceItems(list: List<ChoiceItem>) {
        items.clear()
        items.addAll(list)
        filteredItems.clear()
        filteredItems.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Checks every item whose title equals the selected one's and unchecks the rest, so two items
     * sharing a title both end up checked; null unchecks all of them.
     */
    fun setSelectedItem(selected: ChoiceItem?) {
        for (item in items) {
            val title = selected?.title
            item.isChecked = title == item.title
        }

        // Like replaceItems, this also clears the visible filter.
        filteredItems.clear()
        filteredItems.addAll(items)
        notifyDataSetChanged()
    }

    private fun onItemClick(item: ChoiceItem, view: View) {
        listener?.let {
            // Reports the position in the unfiltered list of the first item with the same title
            val position = items.indexOf(items.firstOrNull { it.title == item.title })
            it.onItemClicked(view, position)
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Builds the matching list and returns it in FilterResults. publishResults copies it
             * into filteredItems and asks for a redraw.
             */
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val result = mutableListOf<ChoiceItem>()
                if (charSequence.isNullOrEmpty()) {
                    result.addAll(items)
                } else {
                    // Query and titles are both lowercased in the default locale and trimmed, then
                    // matched as substrings: " SAV" becomes "sav" and matches "Savings account".
                    val query = charSequence.toString()
                        .lowercase(Locale.getDefault())
                        .trim()

                    result.addAll(
                        items.filter {
                            val name = it.title
                                .lowercase(Locale.getDefault())
                                .trim()

                            name.contains(query)
                        }
                    )
                }

                return FilterResults().apply {
                    values = result
                    count = result.size
                }
            }

            /**
             * Android runs this on the UI thread after performFiltering finishes on a worker
             * thread. A missing result leaves filteredItems as it was but still redraws.
             */
            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                @Suppress("UNCHECKED_CAST")
                val result = filterResults?.values as? List<ChoiceItem>
                if (result != null) {
                    filteredItems.clear()
                    filteredItems.addAll(result)
                }
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int = filteredItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChoiceViewHolder {
        val view = parent.inflate(inflater, R.layout.recycler_item_choice_simple)
        return ChoiceViewHolder(view)
    }

    class ChoiceViewHolder(itemView: View) : BaseViewHolder<ChoiceItem>(itemView) {
        private var checkedPosition = -1

        override fun bindView(item: ChoiceItem, listener: ItemClickListener?) {
            // Each try block guards one resource lookup, so a bad color or drawable id is printed
            // and skipped while the title and check state still bind.
            try {
                val color = ContextCompat.getColor(context, item.backgroundColor)
                val background = BitmapDrawable(
                    resources,
                    ColorPalette.createCircleBitmap(color)
                )

                itemView.findViewById<AppCompatImageView>(ViewIds.ivIcon).background = background
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            try {
                val icon = ContextCompat.getDrawable(context, item.foregroundIcon)
                val tint = ContextCompat.getColor(context, item.foregroundIconColor)

                itemView.findViewById<AppCompatImageView>(ViewIds.ivIcon).setImageDrawable(icon)
                itemView.findViewById<AppCompatImageView>(ViewIds.ivIcon).setColorFilter(tint)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            // Visibility depends only on hasIcon, whatever the lookups above did.
            itemView.findViewById<AppCompatImageView>(ViewIds.ivIcon).setVisible(item.hasIcon())
            // Lit only when the holder's bindingAdapterPosition equals the position stored by
            // onBindViewHolder.
            itemView.findViewById<AppCompatImageButton>(ViewIds.btnCheck).isActivated =
                bindingAdapterPosition == checkedPosition
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTitle).text = item.title
        }

        fun setCheckedPosition(position: Int) {
            checkedPosition = position
        }
    }
}
