/*
 * Lists investments in a RecyclerView with one bound row layout. Each item is handed, with the
 * stored listener, to InvestmentViewHolder.bind.
 */
package app.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.InvestimentItemBinding
import app.ui2.ItemClickListener
import dashboard.cards.InvestmentViewHolder
import investment.Investment

class SelectionAdapter(
    context: Context,
    private val items: List<Investment>,
    private var listener: ItemClickListener?
) : RecyclerView.Adapter<InvestmentViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InvestmentViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val binding = InvestimentItemBinding.inflate(inflater, parent, false)
        return InvestmentViewHolder(
            binding
        )
    }

    override fun onBindViewHolder(holder: InvestmentViewHolder, position: Int) {
        holder.bind(items[position], listener)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Extends ItemClickListener, so an implementation can be passed in as this adapter's listener.
     */
    interface SelectionListener : ItemClickListener {
        fun onSelected(investment: Investment)
    }
}
