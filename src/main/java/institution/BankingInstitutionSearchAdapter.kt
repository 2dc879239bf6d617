/*
 * Shows a searchable list of banking institutions, each with a name, a logo and, for header
 * entries, an initial letter. The full list is kept in items and the shown subset in
 * filteredItems; getItemCount and binding use only the subset. A Filter narrows items to those
 * whose name contains the query, ignoring case and surrounding spaces. Its publishResults then
 * replaces the subset and redraws the whole list. A click on a row reports the bound item through
 * SimpleInstitutionListener.
 */
package institution

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.extensions.inflate
import app.extensions.loadImage
import app.extensions.setVisible
import app.res.ViewIds
import app.settings.AppSettings
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import br.com.galdator.controller.R
import com.google.android.material.textview.MaterialTextView
import java.util.ArrayList
import java.util.Locale

class BankingInstitutionSearchAdapter(
        context: Context,
        list: List<BankingInstitutionItem> = emptyList(),
        private var listener: SimpleInstitutionListener? = null
) : RecyclerView.Adapter<BankingInstitutionSearchAdapter.SimpleInstitutionViewHolder>(), Filterable {

    // attributes -------------------------------------------------------------------------------------------------

    private val items: MutableList<BankingInstitutionItem> = mutableListOf()
    /**
     * Rows currently shown; the positions passed to onBindViewHolder index into this list, not
     * into items.
     */
    private val filteredItems: MutableList<BankingInstitutionItem> = mutableListOf()
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Read once at construction, so both the query and the names are lowercased with the same
     * locale rules for the adapter's lifetime.
     */
    private val locale: Locale = AppSettings.currentLocale()

    // constructor ------------------------------------------------------------------------------------------------

    init
    {
        items.addAll(list)
        filteredItems.addAll(list)
    }

    // public methods ---------------------------------------------------------------------------------------------

    fun setItems(list: List<BankingInstitutionItem>)
    {
        // Resets both lists, so any active search result is dropped and every item is shown until
        // the filter runs again.
        items.clear()
        items.addAll(list)

        filteredItems.clear()
        filteredItems.addAll(list)
    }

    // listener interface -----------------------------------------------------------------------------------------

    interface SimpleInstitutionListener : ItemClickListener
    {
        // Reached only when the listener given to bindView is of this type, since the click
        // handler casts it with as?.
        fun onInstitutionClicked(item: BankingInstitutionItem)
    }

    // holder -----------------------------------------------------------------------------------------------------

    inner class SimpleInstitutionViewHolder(itemView: View) : BaseViewHolder<BankingInstitutionItem>(itemView) {

        // implement BaseViewHolder -------------------------------------------------------------------------------

        override fun bindView(item: BankingInstitutionItem, listener: ItemClickListener?) {

            super.bindView(item, listener)

            // The initial label appears only on header items. For the name "Banco" it shows "B",
            // and a null or empty name leaves it blank.
            itemView.findViewById<MaterialTextView>(ViewIds.labelInitials)
                    .setVisible(item.isHeader)

            itemView.findViewById<MaterialTextView>(ViewIds.labelInitials)
                    .text = item.name?.firstOrNull()?.toString()

            itemView.findViewById<MaterialTextView>(ViewIds.labelName)
                    .text = item.name

            itemView.findViewById<AppCompatImageView>(ViewIds.ivInstitution)
                    .loadImage(item.logoUrl)


            // The click reports the item captured at bind time, so a rebind with a different item
            // replaces the handler.
            itemView.findViewById<ConstraintLayout>(ViewIds.contentInstitution)
                    .setOnClickListener {   onSimpleItemClick(listener, item, it) }
        }

        // private methods ----------------------------------------------------------------------------------------

        private fun onSimpleItemClick(listener: ItemClickListener?, item: BankingInstitutionItem, view: View)
        {
            (listener as? SimpleInstitutionListener)?.onInstitutionClicked(item)
        }
    }

    // interface filterable -----------------------------------------------------------------------------------

    override fun getFilter(): Filter = object : Filter() {

        // Collects matches for this Filter object; getFilter builds a new object on each call.
        private val filtered = ArrayList<BankingInstitutionItem>()

        // Android runs this off the main thread, so it only reads items and writes to its own
        // list, and leaves filteredItems for publishResults.
        override fun performFiltering(sequence: CharSequence?): FilterResults
        {
            // A null or empty query keeps all items. A query of only spaces is not empty: it trims
            // to "" and then matches every item whose name is not null.
            if (sequence.isNullOrEmpty()) filtered.addAll(items) else {

                val filterString = sequence.toString()
                        .lowercase(locale)
                        .trim()

                // Example: the query " BAN " becomes "ban" and matches "Banco Azul", because
                // "banco azul" contains it. An item with a null name never matches, since the
                // chain yields null rather than true.
                filtered.addAll(items.filter { it.name?.lowercase(locale)?.trim()?.contains(filterString) == true })

                return FilterResults().apply {
                    values = filtered
                    count = filtered.size
                }
            }

            return FilterResults().apply {
                values = filtered
                count = filtered.size
            }
        }

        // Runs on the main thread with the output of performFiltering. Any part of the shown list
        // can change, so the whole data set is redrawn rather than single rows.
        @SuppressLint("NotifyDataSetChanged")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?)
        {
            with(filteredItems) {
                clear()
                @Suppress("UNCHECKED_CAST")
                addAll(results?.values as ArrayList<BankingInstitutionItem>)
            }

            notifyDataSetChanged()
        }
    }

    // implement RecyclerView.Adapter -----------------------------------------------------------------------------

    override fun getItemCount(): Int = filteredItems.count()

    /**
     * Binds from the filtered subset, so a clicked item is the one currently visible at that
     * position.
     */
    override fun onBindViewHolder(holder: SimpleInstitutionViewHolder, position: Int)
        = holder.bindView(filteredItems[position], listener)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
            : SimpleInstitutionViewHolder
    {
        return SimpleInstitutionViewHolder(parent.inflate(inflater, R.layout.recycler_item_banking_institution_simple))
    }
}
