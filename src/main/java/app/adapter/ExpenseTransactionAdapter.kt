/*
 * Shows expense transactions in a RecyclerView using the transaction row layout. On each bind the
 * holder receives its position, both data sources and the date mode before bindView runs.
 * updateItems swaps the list contents and redraws every row.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapters.TransactionViewHolder
import app.data.dao.CardDataSource
import app.data.dao.RecurrenceDataSource
import app.extensions.inflate
import br.com.galdator.controller.R
import br.com.lanvato.models.Expense

class ExpenseTransactionAdapter(
    context: Context,
    private val items: MutableList<Expense>,
    private val tagsDao: CardDataSource,
    private val tagsTransactionDao: RecurrenceDataSource,
    private val listener: TransactionViewHolder.OnExpenseItemSelectedListener,
) :
    RecyclerView.Adapter<TransactionViewHolder>() {
    /**
     * Created once from the constructor's context and reused for every inflate.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Clears and refills the list passed to the constructor, so the caller's list changes as well.
     */
    fun updateItems(newItems: List<Expense>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }
    override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
        val transaction = items[position]
        // These setters run before bindView, so the holder has its position, data sources and date
        // mode in place when it renders.
        holder.setSelectedPosition(position)
        // The data sources are assigned on every bind, so a recycled holder always carries them.
        holder.etiquetaDAO = tagsDao
        holder.etiquetaTransacaoDAO = tagsTransactionDao
        // The short date is switched off for every row of this list.
        holder.setShowShortDate(false)
        holder.bindView(transaction)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionViewHolder {
        return TransactionViewHolder(
            parent.inflate(inflater,
                R.layout.recycler_item_transaction
            ), listener
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
