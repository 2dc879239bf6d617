/*
 * Shows category DTOs in a RecyclerView and tracks their checked flags. Categories that are not
 * subcategories get an icon row, and subcategories get a check row. The flags are stored on the
 * DTOs passed in, so the caller's objects change. uncheckSameCategory and checkCategory link a
 * category to its parent through subcategoryId, and getCheckedCategories reads the result back.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.extensions.inflate
import app.model.Category
import br.com.galdator.controller.R
import br.com.lanvato.dto.budget.CategoryCheckDTO

class CategoryAdapter(
    context: Context,
    private val categories: List<CategoryCheckDTO>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Clears the flag on every row whose subcategoryId equals the given category's id, which
     * covers all children of that category. It then redraws the whole list because any number of
     * rows may have changed.
     */
    fun uncheckSameCategory(categoryCheckDTO: CategoryCheckDTO) {
        for (category in categories) {
            if (category.category.subcategoryId == categoryCheckDTO.category.id) {
                category.checked = false
            }
        }
        notifyDataSetChanged()
    }

    fun getCheckedCategories(): List<Category> {
        return categories.filter { it.checked }.map { it.category }
    }

    fun checkCategory(categoryCheckDTO: CategoryCheckDTO) {
        // Finds the parent, which is the first row whose id equals the given category's
        // subcategoryId. Only that row is marked and redrawn, and no match leaves everything
        // unchanged.
        val position = categories.indexOfFirst {
            it.category.id == categoryCheckDTO.category.subcategoryId
        }
        if (position == -1) return
        categories.getOrNull(position)?.checked = true
        this.notifyItemChanged(position)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val dto = categories[position]
        if (viewHolder is CategoryIconViewHolder) {
            viewHolder.bindView(dto)
        } else if (viewHolder is CategoryCheckViewHolder) {
            viewHolder.bindView(dto)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val view = parent.inflate(inflater, R.layout.recycler_item_category)
            CategoryIconViewHolder(this, view)
        } else {
            val view = parent.inflate(inflater, R.layout.recycler_item_category_sub)
            CategoryCheckViewHolder(this, view)
        }
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun getItemViewType(position: Int): Int {
        // Type 1 selects the sub layout and CategoryCheckViewHolder in onCreateViewHolder, and
        // type 0 selects the icon layout.
        return if (categories[position].category.isSubCategoria()) 1 else 0
    }

    companion object
}
