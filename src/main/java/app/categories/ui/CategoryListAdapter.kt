/*
 * Shows a fixed list of category names in a RecyclerView, with one row per string, each row
 * inflated from MissingCategoryItemBinding and showing the name in its title text.
 */
package app.categories.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.MissingCategoryItemBinding

class CategoryListAdapter(private val categories: List<String>) :
    RecyclerView.Adapter<CategoryListAdapter.CategoryViewHolder>() {

    inner class CategoryViewHolder(private val binding: MissingCategoryItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: String) {
            binding.titleText.text = item
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        // attachToRoot is false because RecyclerView adds the row view itself; the parent is
        // passed so the row's layout params are resolved against it.
        val binding = MissingCategoryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CategoryViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        // RecyclerView only asks for positions below getItemCount, so direct indexing stays in
        // range.
        holder.bind(categories[position])
    }

    override fun getItemCount(): Int {
        return categories.size
    }
}
