/*
 * Feeds an autocomplete field with Budget suggestions matched by name. The full list stays in
 * items while getView, getItem and getCount all read filteredItems, which the Filter replaces on
 * each query. Each row shows the name, a coloured circle taken from the entry's category colour,
 * and a detail line that joins the category name with a name looked up in one of two data sources
 * obtained when the adapter is built. Rows are recycled through a ViewHolder kept in each view's
 * tag.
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
import app.data.dao.AccountDataSource
import app.data.dao.TransactionDataAccess
import app.database2.CapitalSqliteRepository
import app.database2.CreditCardDatabase
import app.extensions.hide
import app.extensions.setVisible
import app.model.Budget
import app.res.ViewIds
import app.state.ColorPalette
import br.com.galdator.controller.R
import java.util.Locale

class ExpenseAutoCompleteAdapter(
    context: Context,
    list: List<Budget>
) : ArrayAdapter<Budget>(context, 0, list) {

    private val items = list
    private val inflater = LayoutInflater.from(context)
    /**
     * Both data sources are fetched once per adapter and used only by the row holder to resolve
     * the name shown after the category.
     */
    private val categoryRepository: TransactionDataAccess = CapitalSqliteRepository.getInstance(context)
    private val subCategoryRepository: AccountDataSource = CreditCardDatabase.getInstance(context)
    private val filteredItems = list.toMutableList()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: ViewHolder

        // A new row is inflated and its holder stored in the tag; a recycled convertView reuses
        // that holder, so every row's tag must hold a ViewHolder.
        if (convertView == null) {
            view = inflater.inflate(R.layout.list_item_autocomplete_custom, parent, false)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }

        val item = filteredItems[position]
        holder.bind(item)
        return view
    }

    override fun getItem(position: Int): Budget? = filteredItems[position]

    override fun getCount(): Int = filteredItems.size

    /**
     * Ids are positions in the filtered list, so they change whenever the filter does.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getFilter(): Filter {
        return object : Filter() {
            private val locale = Locale.getDefault()

            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // A null constraint yields a null query, which shows every item; entries with a
                // null nome never match a non-empty query.
                val query = constraint?.toString()?.lowercase(locale)
                return FilterResults().apply {
                    values = if (query.isNullOrEmpty()) {
                        items
                    } else {
                        items.filter { it.nome?.lowercase(locale)?.contains(query) == true }
                    }
                }
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // A missing or non-list result empties the suggestions.
                val list = results?.values as? List<Budget> ?: emptyList()
                filteredItems.clear()
                filteredItems.addAll(list)
                notifyDataSetChanged()
            }
        }
    }

    inner class ViewHolder(private val itemView: View) {
        fun bind(item: Budget?) {
            if (item == null) return

            itemView.findViewById<AppCompatTextView>(ViewIds.tvDescription).text = item.nome

            // subtipo takes precedence over tipo; with neither, a generic icon is shown and the
            // detail line hidden.
            val category = item.subtipo ?: item.tipo
            if (category == null) {
                itemView.findViewById<View>(ViewIds.imgIcon).setBackgroundResource(R.drawable.ic_history_grey600_24dp)
                itemView.findViewById<AppCompatTextView>(ViewIds.tvDetail).hide()
                return
            }

            // For example, with mes 0 and ano 7, the detail reads the category name, a bar, then
            // the name subCategoryRepository returns for id 7; mes above 0 takes precedence.
            val dateInfo: String? = if (item.mes > 0) {
                "${category.nome} | ${categoryRepository.getByPosition(item.mes).nome}"
            } else if (item.ano > 0) {
                "${category.nome} | ${subCategoryRepository.findById(item.ano)?.nome}"
            } else {
                category.nome
            }

            val circleColor = ColorPalette.getPaletteColor(category.cor, context)
            val bitmap = ColorPalette.createCircleBitmap(circleColor)
            itemView.findViewById<View>(ViewIds.imgIcon).background = BitmapDrawable(context.resources, bitmap)

            itemView.findViewById<AppCompatTextView>(ViewIds.tvDetail).apply {
                // dateInfo is null only in the last branch when the category name itself is null.
                setVisible(dateInfo != null)
                text = dateInfo
            }
        }
    }
}
