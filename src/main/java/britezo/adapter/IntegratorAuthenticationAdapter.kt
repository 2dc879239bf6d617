/*
 * Shows integrator authentication options in a RecyclerView with one selected row, tracked by
 * index. Before each bind, the adapter writes the selection into the item's isChecked, and a tap
 * on a row updates selectedItem, whose observer redraws the old and new rows.
 */
package britezo.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import br.com.lanvato.integration.britezo.model.IntegratorAuthentication
import kotlin.properties.Delegates

class IntegratorAuthenticationAdapter : ListAdapter<IntegratorAuthentication, IntegratorAuthenticationViewHolder>(AuthenticationDiffCallback) {

    /**
     * Starts at 0, so the first row is selected. Moving from 0 to 3 redraws rows 0 and 3, while an
     * index outside the list is stored without any redraw.
     */
    private var selectedItem: Int by Delegates.observable(0) { _, oldValue, newValue ->
        if (newValue in currentList.indices) {
            notifyItemChanged(oldValue)
            notifyItemChanged(newValue)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IntegratorAuthenticationViewHolder {
        return IntegratorAuthenticationViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: IntegratorAuthenticationViewHolder, position: Int) {
        getItem(position).isChecked = selectedItem == position
        holder.bind(  getItem(position))

        holder.itemView.setOnClickListener {
            selectedItem = position
        }
    }

    object AuthenticationDiffCallback : DiffUtil.ItemCallback<IntegratorAuthentication>() {
        /**
         * Both checks use equals, so an item is the same only when it is equal.
         */
        override fun areItemsTheSame(oldItem: IntegratorAuthentication, newItem: IntegratorAuthentication) = oldItem == newItem
        override fun areContentsTheSame(oldItem: IntegratorAuthentication, newItem: IntegratorAuthentication) = oldItem == newItem
    }
}
