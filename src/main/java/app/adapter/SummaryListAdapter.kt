/*
 * Shows report rows in a RecyclerView. Each row is bound through a SummaryViewHolder built on
 * CreditCardItemBinding, and every holder gets the same optional listener when it is created.
 * replaceItems swaps the contents and then redraws all rows.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapters.SummaryViewHolder
import app.model.ReportRow as SummaryItem
import app.ui.binding.CreditCardItemBinding

class SummaryListAdapter(
    context: Context,
    private val list: MutableList<SummaryItem> = mutableListOf(),
    private val listener: SummaryViewHolder.ItemClickListener? = null
) : RecyclerView.Adapter<SummaryViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SummaryViewHolder {
        val binding = CreditCardItemBinding.inflate(inflater, parent, false)
        return SummaryViewHolder(binding, listener)
    }

    /**
     * Refills the same backing list in place rather than reassigning it, then
     * notifyDataSetChanged() makes every visible row rebind.
     */
    fun replaceItems(list: List<SummaryItem>) {
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: SummaryViewHolder, position: Int) {
        holder.bindView(list[position])
    }

    /**
     * With the default empty list the count is zero, so nothing shows until replaceItems is
     * called.
     */
    override fun getItemCount(): Int = list.size
}
