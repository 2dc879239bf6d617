/*
 * Shows categories and subcategories for picking a category, with a text filter that keeps each
 * matched subcategory's parent in view. items is the full list and filteredItems holds the rows on
 * screen; binding, item count and view types all read filteredItems, so positions always refer to
 * the filtered rows. The Filter builds a new list from items in performFiltering, which Android
 * runs off the main thread, and publishResults swaps that list into filteredItems on the main
 * thread. A row click flips that DTO's isChecked and hands it to the listener.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import app.adapters.CategoryEnableViewHolder
import app.adapters.ParentCategoryViewHolder
import app.extensions.inflate
import app.ui2.ItemClickListener
import br.com.galdator.controller.R
import br.com.lanvato.dto.budget.CategoryEnableDTO
import java.util.Locale

class CategorySingleSelectAdapter(
    context: Context,
    list: MutableList<CategoryEnableDTO>,
    private val listener: CategoryListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /**
     * This is the same MutableList object the caller passed, so updateItems also changes the
     * caller's list.
     */
    private val items = list
    /**
     * Rows on screen; it starts as a copy of every item and is replaced by filter results.
     */
    private val filteredItems = list.toMutableList()
    private val inflater = LayoutInflater.from(context)

    companion object {
        private const val TYPE_CATEGORY = 0
        private const val TYPE_SUBCATEGORY = 1
    }

    interface CategoryListener : ItemClickListener {
        fun onCategoryClicked(categoria: CategoryEnableDTO)
    }

    /**
     * Both lists get list's contents, which drops any active filter; no notify call is made here.
     */
    fun updateItems(list: List<CategoryEnableDTO>) {
        items.clear()
        items.addAll(list)
        filteredItems.clear()
        filteredItems.addAll(list)
    }

    /**
     * Only the item whose id matches category's id stays checked, or none when category is null;
     * for ids 1, 2, 3 and a category with id 2, only item 2 is checked. Resetting filteredItems
     * afterwards also clears any filter.
     */
    fun setSelectedCategory(category: CategoryEnableDTO?) {
        items.forEach { item ->
            item.isChecked = category != null && item.id == category.id
        }
        filteredItems.clear()
        filteredItems.addAll(items)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dto = filteredItems[position]

        if (holder is ParentCategoryViewHolder) {
            holder.apply {
                setSelectedPosition(-1)
                // Only the clicked DTO changes here; other rows keep their isChecked values.
                bindClickListener {
                    dto.isChecked = !dto.isChecked
                    holder.setSelectedState(dto.isChecked)
                    listener?.onCategoryClicked(dto)
                }
                bind(dto, listener)
            }
        } else if (holder is CategoryEnableViewHolder) {
            holder.apply {
                setSelectedPosition(-1)
                setOnItemClickListener {
                    dto.isChecked = !dto.isChecked
                    holder.setSelected(dto.isChecked)
                    listener?.onCategoryClicked(dto)
                }
                bind(dto, listener)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_CATEGORY -> {
                val view = parent.inflate(inflater, R.layout.recycler_item_category)
                ParentCategoryViewHolder(view)
            }
            else -> {
                val view = parent.inflate(inflater, R.layout.recycler_item_category_sub)
                CategoryEnableViewHolder(view)
            }
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val newItems = mutableListOf<CategoryEnableDTO>()

                // A null or empty query shows every item in its original order.
                if (constraint.isNullOrEmpty()) {
                    newItems.addAll(items)
                } else {
                    // The query and each name are lower-cased with the default locale and trimmed,
                    // then matched by substring.
                    val filterPattern = constraint.toString().lowercase(Locale.getDefault()).trim()
                    val filteredList = items.filter { item ->
                        (item.name ?: "").lowercase(Locale.getDefault()).trim().contains(filterPattern)
                    }

                    // Mostra os pais das subcategorias encontradas
                    val result = mutableListOf<CategoryEnableDTO>()
                    // A parent (no match of its own) with a matching subcategory "Bus" under query
                    // "bus" gives [parent, Bus]; each parent is looked up by parentId in the full
                    // list and added before its subcategory.
                    filteredList.forEach { item ->
                        if (item.isSubCategory) {
                            // contains relies on the DTO's equals to avoid adding the same parent
                            // twice for sibling subcategories.
                            items.find { it.id == item.parentId }?.let { parent ->
                                if (!result.contains(parent)) result.add(parent)
                            }
                        }
                        result.add(item)
                    }

                    newItems.addAll(result)
                }
                // The results carry the new list; publishResults swaps it into filteredItems
                // and redraws.
                return FilterResults().apply { values = newItems }
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                @Suppress("UNCHECKED_CAST")
                val newItems = results?.values as? List<CategoryEnableDTO> ?: return
                filteredItems.clear()
                filteredItems.addAll(newItems)
                // The whole list is redrawn because the filtered row set can change in any way.
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int = filteredItems.size

    override fun getItemViewType(position: Int): Int {
        return if (!filteredItems[position].isSubCategory) TYPE_CATEGORY else TYPE_SUBCATEGORY
    }
}
