/*
 * Lists transfer match candidates and keeps at most one checked at a time. The adapter mutates
 * isChecked on the shared TransferMatchItem objects and redraws only the old and new rows.
 */
package ui.transfer

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui2.ItemClickListener

class TransferMatchAdapter(
        private val items: List<TransferMatchItem>) : RecyclerView.Adapter<TransferViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransferViewHolder {
        return TransferViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: TransferViewHolder, position: Int) {
        holder.bindView(items[position], object : ItemClickListener {
            override fun onItemClicked(view: View, position: Int) {
                // If no item is checked, indexOfFirst returns -1 and getOrNull gives null, so
                // nothing is cleared.
                val previousPosition = items.indexOfFirst { it.isChecked }
                val previousItem = items.getOrNull(previousPosition)
                previousItem?.isChecked = false
                notifyItemChanged(previousPosition)

                val item = items.getOrNull(position)
                item?.isChecked = true
                notifyItemChanged(position)
            }
        })
    }
}
