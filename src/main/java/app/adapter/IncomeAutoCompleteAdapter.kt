/*
 * Feeds an AutoCompleteTextView with income summaries, keeping the full list and a mutable
 * filtered copy that getCount, getItem and getView all read. The filter matches the typed text as
 * a lowercase substring of each description in the default locale, and publishResults replaces the
 * copy's contents and notifies the view. Each row shows the description plus either a history
 * icon, when no category exists, or a colored circle and a detail line naming the category and,
 * when present, the linked capital or card looked up through the two databases.
 */
package app.adapter

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import androidx.appcompat.widget.AppCompatTextView
import app.database2.CapitalSqliteRepository
import app.database2.CreditCardDatabase
import app.extensions.hide
import app.extensions.setVisible
import app.state.ColorPalette
import br.com.galdator.controller.R
import br.com.lanvato.models.IncomeCategory
import br.com.lanvato.models.ReceitaResumo
import java.util.Locale

/**
 * Adapter customizado para AutoCompleteTextView de receitas.
 * Exibe descrição, categoria e ícone de forma padronizada.
 */
class IncomeAutoCompleteAdapter(
    context: Context,
    private val items: List<ReceitaResumo>
) : ArrayAdapter<ReceitaResumo>(context, 0, items) {

    private val inflater = LayoutInflater.from(context)
    private val capitalDao = CapitalSqliteRepository.getInstance(context)
    private val cardDao = CreditCardDatabase.getInstance(context)
    /**
     * Starts as a full copy so every item is listed before any text is typed.
     */
    private val filteredItems = items.toMutableList()

    override fun getCount(): Int = filteredItems.size

    /**
     * Reads the filtered copy, so a position always refers to the current filter result, not to
     * the original list.
     */
    override fun getItem(position: Int): ReceitaResumo? = filteredItems[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val viewHolder: ViewHolder
        val view: View

        // A new row is inflated only when there is nothing to recycle; the holder is kept in the
        // tag so recycled rows skip the view lookups.
        if (convertView == null) {
            view = inflater.inflate(R.layout.list_item_autocomplete_custom, parent, false)
            viewHolder = ViewHolder(view)
            view.tag = viewHolder
        } else {
            view = convertView
            viewHolder = convertView.tag as ViewHolder
        }

        viewHolder.bind(filteredItems[position])

        return view
    }

    override fun getFilter(): Filter = object : Filter() {
        private val locale = Locale.getDefault()
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val filter = constraint?.toString()?.lowercase(locale)
            val results = FilterResults()
            // A null or empty constraint restores every item; for input "sal", an item described
            // as "Salário" matches because both sides are lowercased, and items with a null
            // description never match non-empty text.
            results.values = if (filter.isNullOrEmpty()) {
                items
            } else {
                items.filter {
                    it.descricao?.lowercase(locale)?.contains(filter) == true
                }
            }
            return results
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // Missing results or values of another type leave the list empty rather than throwing.
            val newList = results?.values as? List<ReceitaResumo> ?: emptyList()
            filteredItems.clear()
            filteredItems.addAll(newList)
            notifyDataSetChanged()
        }
    }

    inner class ViewHolder(private val itemView: View) {

        fun bind(item: ReceitaResumo?) {
            if (item == null) return

            itemView.findViewById<AppCompatTextView>(R.id.txt_name).text = item.descricao

            // The subtype takes precedence over the main type when both are set.
            val category: IncomeCategory? = item.subtipoReceita ?: item.tipoReceita

            // With no category the row gets the history icon, the detail line is hidden and the
            // color lookup is skipped.
            if (category == null) {
                itemView.findViewById<View>(R.id.selected_income_icon).setBackgroundResource(R.drawable.ic_history_grey600_24dp)
                itemView.findViewById<AppCompatTextView>(R.id.tvDetail).hide()
                return
            }

            // A positive capital id wins over a card id, so an item with idCapital 3 and idCartao
            // 5 shows the category name plus the capital's name; with neither positive, only the
            // category name is shown.
            val categoryString = if (item.idCapital > 0) {
                "${category.nome} | ${capitalDao.getByPosition(item.idCapital).nome}"
            } else if (item.idCartao > 0) {
                "${category.nome} | ${cardDao.findById(item.idCartao)?.nome}"
            } else {
                category.nome
            }

            // The category color is drawn as a circle bitmap and set as the icon background.
            val transactionColor = ColorPalette.getPaletteColor(category.cor, context)
            val iconBackground = BitmapDrawable(context.resources, ColorPalette.createCircleBitmap(transactionColor))
            itemView.findViewById<View>(R.id.selected_income_icon).background = iconBackground

            itemView.findViewById<AppCompatTextView>(R.id.tvDetail).setVisible(categoryString != null)
            itemView.findViewById<AppCompatTextView>(R.id.tvDetail).text = categoryString

        }
    }
}
