/*
 * Shows a flat list of categories and subcategories in a RecyclerView where any number of rows can
 * be ticked, using one layout for top-level categories and another for subcategories. The ticked
 * state lives in each DTO's isChecked field: the row click handlers flip it directly,
 * setCheckedCategories overwrites it, and getCheckedItems reads it back. getItemViewType picks the
 * row type from isSubCategory, and onCreateViewHolder turns that type into the matching holder.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapters.CategoryEnableViewHolder
import app.adapters.ParentCategoryViewHolder
import app.extensions.inflate
import app.ui2.ItemClickListener
import br.com.galdator.controller.R
import br.com.lanvato.dto.budget.CategoryEnableDTO

class CategorySelectionAdapter(
    context: Context,
    private val items: List<CategoryEnableDTO>,
    private val listener: SelectionListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    companion object {
        private const val TYPE_CATEGORY = 0
        private const val TYPE_SUBCATEGORY = 1
    }

    interface SelectionListener : ItemClickListener

    /**
     * Because the click handlers write straight into the DTOs, this returns every toggle made so
     * far, in list order.
     */
    fun getCheckedItems(): List<CategoryEnableDTO> {
        return items.filter { it.isChecked }
    }

    /**
     * An item ends checked exactly when some entry in categories has the same id, so the passed
     * objects need not be the same instances; this only changes the DTOs and makes no notify call.
     */
    fun setCheckedCategories(categories: List<CategoryEnableDTO>) {
        items.forEach { item ->
            item.isChecked = categories.any { it.id == item.id }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dto = items[position]

        if (holder is ParentCategoryViewHolder) {
            holder.apply {
                setSelectedPosition(-1)
                bind(dto, listener)
                // The click handler toggles this position's DTO and redraws only this row's
                // selected look, without rebinding.
                bindClickListener {
                    dto.isChecked = !dto.isChecked
                    setSelectedState(dto.isChecked)
                }
            }
        } else if (holder is CategoryEnableViewHolder) {
            holder.apply {
                setSelectedPosition(-1)
                setOnItemClickListener {
                    dto.isChecked = !dto.isChecked
                    setSelected(dto.isChecked)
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

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // Any item with isSubCategory false gets TYPE_CATEGORY; onCreateViewHolder sends every
        // other type to the subcategory layout.
        return if (!items[position].isSubCategory) TYPE_CATEGORY else TYPE_SUBCATEGORY
    }
}
