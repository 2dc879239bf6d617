/*
 * Shows a fixed list of credit card invoices, binding each one to a view holder built from an
 * inflated item binding.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapters.InvoiceViewHolder
import app.ui.binding.CreditCardInvoiceItemBinding
import invoice.model.Invoice

class InvoiceAdapter(
    context: Context,
    invoiceList: List<Invoice>
) : RecyclerView.Adapter<InvoiceViewHolder>() {

    // Layout Inflater
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    // Lista de faturas
    private val invoices: List<Invoice> = invoiceList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InvoiceViewHolder =
        CreditCardInvoiceItemBinding.inflate(inflater, parent, false).let(::InvoiceViewHolder)

    override fun onBindViewHolder(holder: InvoiceViewHolder, position: Int) {
        holder.bindView(item = invoices[position])
    }

    override fun getItemCount() = invoices.size
}
