/*
 * Lists account entries in a RecyclerView, one TransactionViewHolder per row over the
 * suggestion-item binding. Each bind hands the holder the entry at that position and the listener,
 * which may be null.
 */
package app.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.TransactionSuggestionItemBinding
import app.ui2.ItemClickListener
import br.com.lanvato.models.AccountEntry
import br.com.lanvato.models.Expense
import br.com.lanvato.models.Receita
import dashboard.cards.TransactionViewHolder

class TransactionsAdapter(context: Context,
                          private val list: List<AccountEntry>,
  private val listener: TransactionListener?): RecyclerView.Adapter<TransactionViewHolder>() {
  private val inflater: LayoutInflater = LayoutInflater.from(context)

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionViewHolder {
    val binding = TransactionSuggestionItemBinding.inflate(inflater, parent, false)
    return TransactionViewHolder(binding)
  }

  override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
    holder.bind(list[position], listener)
  }

  override fun getItemCount(): Int {
    return list.size
  }

  /**
   * Splits edit and delete actions by entry kind, with separate callbacks for an Expense and a
   * Receita, on top of ItemClickListener.
   */
  interface TransactionListener : ItemClickListener {

    fun onEditExpense(expense: Expense)
    fun onEditIncome(income: Receita)

    fun onDeleteExpense(expense: Expense)
    fun onDeleteIncome(income: Receita)
  }
}
