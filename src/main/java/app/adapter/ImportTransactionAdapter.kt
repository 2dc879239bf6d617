/*
 * Backs a checklist of TransactionImport rows in which each item holds its own checked flag. The
 * adapter offers bulk check and uncheck plus queries over those flags. Creating a holder passes
 * the capitals and categories lists along, and binding passes the optional OnCheckChangeListener.
 * The transactions list is the caller's mutable list held by reference, so removing checked items
 * also changes the caller's list.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ImportTransactionViewHolder
import app.model.Account
import app.ui2.ItemClickListener
import br.com.galdator.controller.R
import br.com.lanvato.models.TransactionImport

class ImportTransactionAdapter(
    context: Context,
    private val transactions: MutableList<TransactionImport>,
    private val capitals: List<Account>,
    private val categories: List<Any>,
    private val listener: OnCheckChangeListener?
) :
    RecyclerView.Adapter<ImportTransactionViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    /**
     * Sets every flag through check(true), then rebinds all rows; an empty list changes nothing.
     */
    fun selectAll() {

        for (transactionImport in transactions) {
            transactionImport.check(true)
        }
        notifyDataSetChanged()
    }

    fun deselectAll() {

        for (transactionImport in transactions) {
            transactionImport.check(false)
        }
        notifyDataSetChanged()
    }

    fun getCheckedItems(): List<TransactionImport> {

        return transactions.filter { it.isChecked }
    }

    fun hasCheckedItems(): Boolean {

        return transactions.any { it.isChecked }
    }

    fun hasCheckedAlert(): Boolean {

        // Only checked items count: an alert on an unchecked transaction does not make this true.
        return getCheckedItems().any { it.hasAlert() }
    }


    /**
     * Adds a check callback, with the compound button and the row position, to the item click
     * contract.
     */
    interface OnCheckChangeListener : ItemClickListener {

        fun onCheckChanged(buttonView: CompoundButton?, position: Int)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImportTransactionViewHolder {

        val convertView = inflater.inflate(
            R.layout.recycler_item_transaction_import, parent,
            false
        )

        return ImportTransactionViewHolder(convertView, capitals, categories)
    }


    // Drops the checked transactions from the list.
    fun sortByChecked() {

        transactions.removeAll { it.isChecked }

        notifyDataSetChanged()
    }


    // True when at least one transaction is unchecked.
    fun noneChecked(): Boolean {

        return transactions.any { !it.isChecked }
    }

    override fun getItemCount(): Int {

        return transactions.size
    }

    override fun onBindViewHolder(holder: ImportTransactionViewHolder, position: Int) {

        holder.bindView(transactions[position], listener)
    }

}
