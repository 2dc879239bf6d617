/*
 * Lists ReportRow items in a RecyclerView, each bound through StatementItemBinding into an
 * ItemViewHolder that also receives the click listener.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapters.CategoryViewHolder
import app.adapters.ItemViewHolder
import app.model.ReportRow
import app.ui.binding.StatementItemBinding

class StatementItemAdapter(
    context: Context,
    private val data: MutableList<ReportRow>,
    private val onItemClickListener: CategoryViewHolder.OnCategoryClickListener
) : RecyclerView.Adapter<ItemViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = StatementItemBinding.inflate(inflater, parent, false)
        return ItemViewHolder(binding, onItemClickListener)
    }

    /**
     * Clears and refills the passed-in list object, so the caller's list changes too, then redraws
     * every row.
     */
    fun updateData(list: List<ReportRow>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bindView(data[position])
    }

    override fun getItemCount(): Int = data.size
}
