/*
 * Lists the expenses of one report category and flags the first expense of each calendar day as a
 * header. updateItems sets these flags before storing the list and redrawing it. Each holder
 * receives the category row and click listener when it is created and is given one expense at each
 * bind.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ExpenseViewHolder
import app.model.ReportRow
import app.ui.binding.TransactionItemBinding
import app.util2.DateUtils
import br.com.lanvato.models.Expense
import java.util.Date

class CategoryExpensesAdapter(
    context: Context,
    private val items: MutableList<Expense>,
    private val categoryItem: ReportRow,
    private val listener: ExpenseViewHolder.OnExpenseClickListener
) : RecyclerView.Adapter<ExpenseViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExpenseViewHolder {
        val binding = TransactionItemBinding.inflate(inflater, parent, false)
        return ExpenseViewHolder(binding, categoryItem, listener)
    }

    /**
     * Replaces the contents of the caller's list, which is shared with this adapter, after marking
     * headers.
     */
    fun updateItems(newItems: List<Expense>) {
        items.clear()
        var lastDate: Date? = null
        // Compares each expense with the date of the last header, so dates Mon, Mon, Tue flag the
        // first and third items; a day that shows up again after another day gets a second header,
        // and flags are only set to true here, never cleared.
        for (item in newItems) {
            if (lastDate == null || !DateUtils.isSameDay(lastDate, item.dataDaDespesa)) {
                lastDate = item.dataDaDespesa
                item.setHeader(true)
            }
        }
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ExpenseViewHolder, position: Int) {
        val expense = items[position]
        holder.bindView(expense)
    }

    override fun getItemCount(): Int = items.size
}
