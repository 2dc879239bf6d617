/*
 * Shows a list of institutions in a RecyclerView and narrows it with a case-insensitive name
 * search. updateItems replaces both the full list and the visible list. The Filter computes its
 * matches from the full list and publishes them into the visible list, which getItemCount and
 * onBindViewHolder read. A click on a row passes that row's item to the constructor's callback.
 */
package app.bank.list

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import app.institution.choose.ChooseInstitutionItem
import app.ui.binding.ChooseInstitutionItemBinding

class IntegrationListAdapter(
    private val onClickListener: (ChooseInstitutionItem) -> Unit,
) : RecyclerView.Adapter<IntegrationListAdapter.ItemViewHolder>(), Filterable {
    
    /**
     * Full source list; filtering reads from it and never changes it.
     */
    private val items: ArrayList<ChooseInstitutionItem> = ArrayList()
    /**
     * The rows actually shown, which the count and binding index into, so it changes only together
     * with notifyDataSetChanged.
     */
    private val filteredItems: ArrayList<ChooseInstitutionItem> = ArrayList()
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = ChooseInstitutionItemBinding.inflate(layoutInflater, parent, false)
        return ItemViewHolder(binding)
    }
    
    fun updateItems(list: List<ChooseInstitutionItem>) {
        items.clear()
        items.addAll(list)
        // Resets the visible rows to everything, so any active query is dropped and not applied
        // again.
        filteredItems.clear()
        filteredItems.addAll(list)
        this.notifyDataSetChanged()
    }
    
    override fun getFilter(): Filter = object : Filter() {
        // Builds the matching list into the results; publishResults copies it into filteredItems
        // and redraws.
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val matched = ArrayList<ChooseInstitutionItem>()
            // A null or empty query matches every item.
            if (constraint == null || constraint.isEmpty()) {
                matched.addAll(items)
            } else {
                val filterQuery = constraint.toString()
                matched.addAll(items.filter {
                    // Case-insensitive substring match, so the query "ban" matches "Bank Alpha".
                    it.name.contains(filterQuery, true)
                })
            }
            return FilterResults().apply {
                values = matched
                count = matched.size
            }
        }
        
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            @Suppress("UNCHECKED_CAST")
            val matched = results?.values as? List<ChooseInstitutionItem> ?: return
            filteredItems.clear()
            filteredItems.addAll(matched)
            notifyDataSetChanged()
        }
    }
    
    override fun getItemCount() = filteredItems.size
    
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = filteredItems[position]
        holder.bind(item)
    }
    
    inner class ItemViewHolder(private val binding: ChooseInstitutionItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: ChooseInstitutionItem) {
            binding.setItem(item)
            // The listener is set again on every bind, so a recycled holder reports the item it
            // now shows.
            binding.root.setOnClickListener { onClickListener(item) }
            // Applies the binding at once, so the row shows the new item before it is drawn.
            binding.executePendingBindings()
        }
    }
}
