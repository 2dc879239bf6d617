/*
 * Shows a mutable list of ListItem entries in a RecyclerView, where each entry supplies a delegate
 * that creates and binds its own view holder. updateData works out a DiffUtil result against the
 * current list, replaces the list's contents in place, and then dispatches the diff through
 * MainActivity's runOnUiThread.
 */
package app.adapter2

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.dashboard.item.ListItem
import br.com.lanvato.views.activities.MainActivity

class DiffAdapter(
    private val context: Context,
    private val items: MutableList<ListItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
    fun updateData(newData: List<ListItem>) {
        // The diff has to be computed before clear(), because the callback's oldList is this same
        // items list and would otherwise be compared empty.
        val diffResult = DiffUtil.calculateDiff(MainDiffCallback(items, newData))
        items.clear()
        items.addAll(newData)
        notifyDataSetChanged();
        (context as MainActivity?)?.runOnUiThread(Runnable { diffResult.dispatchUpdatesTo(this@DiffAdapter) })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is the adapter position, so the item at that position supplies the delegate for
        // its holder.
        return items[viewType].createDelegate().createViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        item.createDelegate().bindViewHolder(holder, item.item)
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemCount(): Int {
        return items.size
    }

    private class MainDiffCallback(
        private val oldList: List<ListItem>,
        private val newList: List<ListItem>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Entries match only when they are the very same object, so rebuilt entries with equal
            // data count as different items.
            return oldList[oldItemPosition] === newList[newItemPosition]
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].item == newList[newItemPosition].item
        }
    }
}
