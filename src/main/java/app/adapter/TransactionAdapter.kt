/*
 * Shows a mutable list of income transactions through IncomeItemViewHolder, which reports events
 * to the supplied listener. Before each bind the holder receives the row position, both data
 * sources and a hidden full date, so bindView sees all of them already set. updateTransactions
 * swaps the list contents in place and redraws every row.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapters.IncomeItemViewHolder
import app.data.dao.CardDataSource
import app.data.dao.RecurrenceDataSource
import app.extensions.inflate
import br.com.galdator.controller.R
import br.com.lanvato.models.Receita

class TransactionAdapter(
    context: Context,
    private val transactions: MutableList<Receita>,
    private val tagsDao: CardDataSource,
    private val tagsTransactionDao: RecurrenceDataSource,
    private val listener: IncomeItemViewHolder.IncomeItemListener
) : RecyclerView.Adapter<IncomeItemViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IncomeItemViewHolder {
        return IncomeItemViewHolder(
            parent.inflate(inflater, R.layout.recycler_item_transaction), listener
        )
    }

    override fun onBindViewHolder(holder: IncomeItemViewHolder, position: Int) {
        val item = transactions[position]
        // Passes the row's own position to the holder on every bind.
        holder.setSelectedItemPosition(position)
        holder.etiquetaDAO = tagsDao
        holder.etiquetaTransacaoDAO = tagsTransactionDao
        holder.setFullDateVisible(false)
        holder.bindView(item)
    }

    /**
     * Clears and refills the list given to the constructor, so the caller's reference sees the new
     * contents too, then notifies a full data change.
     */
    fun updateTransactions(newTransactions: List<Receita>) {
        transactions.clear()
        transactions.addAll(newTransactions)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return transactions.size
    }
}
