/*
 * Shows CategoryEnableDTO rows in item_archive_category layouts and passes each row, together with
 * the optional listener, to CategoryItemViewHolder.bind. The row list is held as given, and
 * replaceCategories refills it.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapters.CategoryItemViewHolder
import app.extensions.inflate
import app.ui2.ItemClickListener
import br.com.galdator.controller.R
import br.com.lanvato.dto.budget.CategoryEnableDTO

internal class CategoryEnableAdapter(
    context: Context,
    private val categories: MutableList<CategoryEnableDTO> = mutableListOf(),
    private val listener: CategoryEnableListener? = null
) : RecyclerView.Adapter<CategoryItemViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Clears and refills the list given to the constructor, which is the same object and not a
     * copy. No change notification is raised here.
     */
    fun replaceCategories(list: List<CategoryEnableDTO>) {
        categories.clear()
        categories.addAll(list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): CategoryItemViewHolder {
        val view = parent.inflate(inflater, R.layout.item_archive_category)
        return CategoryItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoryItemViewHolder, position: Int) {
        holder.bind(categories[position], listener)
    }

    override fun getItemCount() = categories.size

    /**
     * Extends ItemClickListener with separate callbacks for turning a category on and off.
     */
    interface CategoryEnableListener : ItemClickListener {
        fun onCategoryEnabled(category: CategoryEnableDTO)
        fun onCategoryDisabled(category: CategoryEnableDTO)
    }
}
