/*
 * Backs a searchable institution list in a RecyclerView. submitItems stores a full list and a
 * shorter preview list, then shows the preview. The Filter searches the full list for a non-empty
 * query and falls back to the preview when the query is null or empty. A tapped row is looked up
 * in the currently visible list and passed to onItemSelected.
 */
package app.institutionselector

import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import app.ui2.ItemClickListener

class InstitutionSelectorAdapter(
    val onItemSelected: (InstitutionSelectorItem) -> Unit
) : RecyclerView.Adapter<InstitutionViewHolder>(), Filterable {

    /**
     * Every selectable item; only non-empty queries search this list.
     */
    private val allItems = ArrayList<InstitutionSelectorItem>()
    /**
     * Items shown when no query is active, both after submitItems and when the query is cleared.
     */
    private val previewItems = ArrayList<InstitutionSelectorItem>()
    /**
     * What the adapter currently displays; getItemCount and getItem index only this list.
     */
    private val visibleItems = ArrayList<InstitutionSelectorItem>()

    /**
     * Copies both inputs instead of keeping the caller's lists, so later changes to those lists
     * are not seen here. A query that was active earlier is not reapplied; the display resets to
     * the preview.
     */
    fun submitItems(listOfAll: List<InstitutionSelectorItem>, listOfPreview: List<InstitutionSelectorItem>) {
        allItems.clear()
        allItems.addAll(listOfAll)

        previewItems.clear()
        previewItems.addAll(listOfPreview)

        visibleItems.clear()
        visibleItems.addAll(listOfPreview)

        notifyDataSetChanged()
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val matched = ArrayList<InstitutionSelectorItem>()
                // Example: a null or "" query returns the preview items, while "ban" returns every
                // item in allItems whose text contains "ban" in any letter case, which may be
                // none.
                if (charSequence.isNullOrEmpty()) {
                    matched.addAll(previewItems)
                } else {
                    val query = charSequence.toString()
                    // Matching is a case-insensitive contains over each item's text.
                    val filtered = allItems.filter { item ->
                        item.text.contains(query, ignoreCase = true)
                    }
                    matched.addAll(filtered)
                }
                // The visible list is only replaced on the main thread, in publishResults.
                return FilterResults().apply {
                    values = matched
                    count = matched.size
                }
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                @Suppress("UNCHECKED_CAST")
                val matched = filterResults?.values as? List<InstitutionSelectorItem> ?: return
                visibleItems.clear()
                visibleItems.addAll(matched)
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int = visibleItems.size
    fun getItem(position: Int): InstitutionSelectorItem = visibleItems[position]

    override fun onBindViewHolder(holder: InstitutionViewHolder, position: Int) {
        holder.bindView(getItem(position), object : ItemClickListener {
            override fun onItemClicked(view: View, position: Int) {
                // This position comes from the click, not from the bind, so it is the row's index
                // in visibleItems at the moment of the tap.
                onItemSelected(getItem(position))
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InstitutionViewHolder {
        return InstitutionViewHolder.create(parent)
    }
}
