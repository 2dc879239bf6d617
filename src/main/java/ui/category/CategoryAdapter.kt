/*
 * Shows integration categories in a RecyclerView through a ListAdapter that diffs each new list
 * against the old one. CategoryDiffCallback decides which rows are the same category and which
 * need rebinding, and CategoryViewHolder binds each row through data binding. Row clicks go back
 * to the caller's lambda with the bound category.
 */
package ui.category

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.extensions.setVisible
import app.ui.binding.IntegratorCategoryBinding
import integration2.IntegrationCategory

/**
 * The click lambda is stored once and called by every view holder, since they are inner classes.
 */
class CategoryAdapter(
        private val onItemClickListener: (IntegrationCategory) -> Unit) : ListAdapter<IntegrationCategory, CategoryAdapter.CategoryViewHolder>(
    CategoryDiffCallback) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CategoryViewHolder {
        val binding = IntegratorCategoryBinding.inflate(LayoutInflater.from(parent.context),
                                                        parent, false)
        return CategoryViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    /**
     * A stateless singleton is enough here because the comparison reads only the two items passed
     * in.
     */
    object CategoryDiffCallback : DiffUtil.ItemCallback<IntegrationCategory>() {

        override fun areItemsTheSame(
            oldItem: IntegrationCategory,
            newItem: IntegrationCategory
        ): Boolean {
            // Identity is the web id alone, so a category that keeps its id but changes name is
            // updated in place rather than removed and re-inserted.
            return oldItem.categoryIdWeb == newItem.categoryIdWeb
        }

        /**
         * Contents count as unchanged only when every constructor field matches, so a new name,
         * icon or colour rebinds the row.
         */
        override fun areContentsTheSame(
            oldItem: IntegrationCategory,
            newItem: IntegrationCategory
        ): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * Declared inner so that row clicks can reach the adapter's onItemClickListener.
     */
    inner class CategoryViewHolder(
            private val binding: IntegratorCategoryBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: IntegrationCategory) {
            binding.setViewModel(item)
            binding.container.setOnClickListener { view -> onItemClick(item, view) }
            // Categories with a web id are shown as a chip, the others as plain text
            val hasDatabase = item.categoryIdWeb > 0
            binding.chip.setVisible(hasDatabase)
            binding.chip.text = item.categoryName
            binding.titleText.setVisible(!hasDatabase)
            // An icon resource of 0 means no icon, so the chip's icon is hidden instead of loading
            // resource 0.
            if (item.categoryIcon != 0) {
                binding.chip.isChipIconVisible = true
                binding.chip.setChipIconResource(item.categoryIcon)
            } else {
                binding.chip.isChipIconVisible = false
            }
            // A colour resource of 0 skips both calls, so the stroke and icon tint are set only
            // when a colour is given.
            if (item.categoryColor != 0) {
                binding.chip.setChipStrokeColorResource(item.categoryColor)
                binding.chip.setChipIconTintResource(item.categoryColor)
            }
            // This applies the binding now rather than on the next frame, so the row shows the new
            // item's values before RecyclerView lays it out.
            binding.executePendingBindings()
        }

        private fun onItemClick(item: IntegrationCategory, view: View) {
            onItemClickListener(item)
        }
    }
}
