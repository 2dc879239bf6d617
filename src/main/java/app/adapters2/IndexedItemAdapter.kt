/*
 * Lists Testimonial items in rating rows bound through data binding. Each row receives its
 * testimonial and the constructor's showDiscount flag as its selected state.
 */
package app.adapters2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemRatingBinding
import app.testimonials.Testimonial

class IndexedItemAdapter(private val showDiscount: Boolean = false) :
    ListAdapter<Testimonial, IndexedItemAdapter.IndexedViewHolder>(IndexedDiffCallback()) {

    class IndexedViewHolder(val binding: ItemRatingBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * A row keeps its identity while the index stays the same. Its contents count as unchanged
     * only when it is the very same object instance, so a new Testimonial with an equal index is
     * still rebound.
     */
    class IndexedDiffCallback : DiffUtil.ItemCallback<Testimonial>() {
        override fun areItemsTheSame(oldItem: Testimonial, newItem: Testimonial): Boolean {
            return oldItem.index == newItem.index
        }

        override fun areContentsTheSame(oldItem: Testimonial, newItem: Testimonial): Boolean {
            return oldItem === newItem
        }
    }

    override fun onBindViewHolder(holder: IndexedViewHolder, position: Int) {
        val info = getItem(position)
        holder.binding.apply {
            setInfo(info)
            // The flag is fixed per adapter, so every row shows the same selected state.
            setSelected(showDiscount)
            executePendingBindings()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IndexedViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return IndexedViewHolder(ItemRatingBinding.inflate(inflater, parent, false))
    }
}
