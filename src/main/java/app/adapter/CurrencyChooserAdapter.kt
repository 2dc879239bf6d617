package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import banking.institution.Currency
import br.com.galdator.controller.R
import java.util.Locale

/**
 * The currency chooser's list (rows of layout moeda_item): each row shows the currency's name, and a
 * header row also its initial. The filter keeps the currencies whose name holds the typed text.
 */
class CurrencyChooserAdapter(
    context: Context,
    private val listener: ItemClickListener?
) : RecyclerView.Adapter<CurrencyChooserAdapter.CurrencyViewHolder>(), Filterable {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val allItems = mutableListOf<Currency>()
    private val filteredItems = mutableListOf<Currency>()

    inner class CurrencyViewHolder(itemView: View) : BaseViewHolder<Currency>(itemView) {
        override fun bindView(item: Currency, listener: ItemClickListener?) {
            itemView.findViewById<TextView>(R.id.text).text = item.name
            val letter = itemView.findViewById<TextView>(R.id.letra)
            // Other rows keep the letter view invisible, so it still takes space and names align.
            if (item.isHeader) {
                letter.text = item.name.orEmpty().take(1)
                letter.visibility = View.VISIBLE
            } else {
                letter.visibility = View.INVISIBLE
            }
            itemView.setOnClickListener { listener?.onItemClicked(it, bindingAdapterPosition) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CurrencyViewHolder =
        CurrencyViewHolder(inflater.inflate(R.layout.moeda_item, parent, false))

    override fun onBindViewHolder(holder: CurrencyViewHolder, position: Int) {
        holder.bindView(filteredItems[position], listener)
    }

    override fun getItemCount(): Int = filteredItems.size

    /** The currency shown at this position; null past the end. */
    fun getItem(position: Int): Currency? = filteredItems.getOrNull(position)

    /** Replaces the list and clears the filter; the caller redraws. */
    fun setItems(items: List<Currency>) {
        allItems.clear()
        allItems.addAll(items)
        filteredItems.clear()
        filteredItems.addAll(items)
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val text = constraint?.toString().orEmpty().lowercase(Locale.getDefault())
            val matches = if (text.isEmpty()) allItems.toList()
            else allItems.filter { it.name.orEmpty().lowercase(Locale.getDefault()).contains(text) }
            return FilterResults().apply {
                values = matches
                count = matches.size
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            filteredItems.clear()
            filteredItems.addAll(results?.values as? List<Currency> ?: allItems)
            notifyDataSetChanged()
        }
    }
}
