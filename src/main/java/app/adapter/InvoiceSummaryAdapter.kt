/*
 * Lists invoice summary totals as checkable rows, each titled from its TotalType string resource,
 * with a button showing the isChecked flag. setInvoices replaces the rows and redraws. A tap on
 * the row or its button marks that item checked and passes it to
 * InvoiceSummaryListener.onInvoiceSelected, and nothing here unchecks other rows.
 */
package app.adapter

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.RecyclerView
import app.extensions.inflate
import app.res.ViewIds
import app.totals.TotalType
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import br.com.galdator.controller.R
import com.google.android.material.textview.MaterialTextView

internal class InvoiceSummaryAdapter(
    private val listener: InvoiceSummaryListener
) : RecyclerView.Adapter<InvoiceSummaryAdapter.InvoiceSummaryViewHolder>() {
    private val invoices: MutableList<TotalType> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): InvoiceSummaryViewHolder {
        val view = parent.inflate(R.layout.recycler_item_invoice_summary, false)
        return InvoiceSummaryViewHolder(view)
    }

    fun setInvoices(list: List<TotalType>) {
        invoices.clear()
        invoices.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: InvoiceSummaryViewHolder, position: Int) {
        val item = invoices[position]
        // Passes the adapter's own listener, so onSummaryClick receives an InvoiceSummaryListener.
        holder.bindView(item, listener)
    }

    override fun getItemCount(): Int = invoices.size

    inner class InvoiceSummaryViewHolder(itemView: View) : BaseViewHolder<TotalType>(itemView) {

        override fun bindView(item: TotalType, listener: ItemClickListener?) {
            super.bindView(item, listener)

            itemView.findViewById<MaterialTextView>(ViewIds.tvSummaryTitle).text =
                itemView.context.getString(item.stringRes)
            itemView.findViewById<AppCompatImageButton>(ViewIds.btnSummaryCheck).isActivated = item.isChecked
            itemView.findViewById<AppCompatImageButton>(ViewIds.btnSummaryCheck).setOnClickListener { view ->
                onCheckClick(view)
            }
            itemView.setOnClickListener { view -> onSummaryClick(listener, item, view) }
        }

        private fun onCheckClick(view: View) {
            // Routes button taps through the row's click listener so both reach onSummaryClick.
            itemView.performClick()
        }

        private fun onSummaryClick(listener: ItemClickListener?, item: TotalType, view: View) {
            // A null listener still marks the item checked, while a listener of another
            // ItemClickListener type leaves it untouched. The button isn't refreshed here; it
            // shows the new flag on the next bind.
            if (listener == null || listener is InvoiceSummaryListener) {
                item.isChecked = true
                (listener as? InvoiceSummaryListener)?.onInvoiceSelected(item)
            }
        }
    }

    interface InvoiceSummaryListener : ItemClickListener {
        fun onInvoiceSelected(invoice: TotalType)
    }
}
