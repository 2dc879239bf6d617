/*
 * Displays a list of IntegratorObjectItem rows through a data-binding layout, and lets the user
 * toggle an item's checked flag by tapping its row. A tap changes the item object itself, redraws
 * that row, and then calls the constructor callback so the owner can react to the new selection.
 * Replacing the whole list goes through ListAdapter, which compares old and new items by equality.
 */
package integration.nav

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.IntegratorCreditcardItemBinding
import br.com.lanvato.integration.britezo.presentation.integrator_object.IntegratorObjectItem

/**
 * onItemChangedListener runs after every tap, after the item's flag has already been flipped.
 */
class IntegratorObjectAdapter(
    private val onItemChangedListener: () -> Unit
) : ListAdapter<IntegratorObjectItem, IntegratorObjectAdapter.IntegratorObjectViewHolder>(
    IntegratorObjectAdapter.IntegratorObjectDiffCallback
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IntegratorObjectAdapter.IntegratorObjectViewHolder {
        return IntegratorObjectViewHolder(IntegratorCreditcardItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: IntegratorObjectViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    inner class IntegratorObjectViewHolder(private val binding: IntegratorCreditcardItemBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: IntegratorObjectItem) {
            binding.apply {
                this.setItem(item)
                this.executePendingBindings()
                this.root.setOnClickListener {
                    // The flag is changed on the item object itself rather than by submitting a
                    // new list, so the diff callback never sees this change; notifyItemChanged is
                    // what redraws the row.
                    item.isChecked = !item.isChecked
                    notifyItemChanged(bindingAdapterPosition)
                    onItemChangedListener.invoke()
                }
            }

        }
    }

    object IntegratorObjectDiffCallback : DiffUtil.ItemCallback<IntegratorObjectItem>() {
        override fun areItemsTheSame(oldItem: IntegratorObjectItem, newItem: IntegratorObjectItem): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: IntegratorObjectItem, newItem: IntegratorObjectItem): Boolean {
            return oldItem == newItem
        }

    }

}
