/*
 * Shows a fixed list of CardStatement items, inflating a view binding for each row and letting
 * InvoiceCardViewHolder fill it.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapters.InvoiceCardViewHolder
import app.ui.binding.RecyclerItemCreditCardLinesBinding
import br.com.lanvato.models.CardStatement

class ItemListAdapter(data: List<CardStatement>) :
    RecyclerView.Adapter<InvoiceCardViewHolder>() {

    /**
     * Kept by reference with no method to replace it, so the rows can only change if the source
     * list changes and observers are notified.
     */
    private val items = data

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InvoiceCardViewHolder {

        val binding =
            RecyclerItemCreditCardLinesBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return InvoiceCardViewHolder(binding)
    }

    override fun onBindViewHolder(holder: InvoiceCardViewHolder, position: Int) {

        val item = items[position]
        holder.bindView(item)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
