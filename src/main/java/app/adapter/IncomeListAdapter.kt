/*
 * Lists income records (Receita) through IncomeViewHolder, and each holder gets the same ReportRow
 * and click listener. replaceItems swaps the contents, marking the first income of each day with
 * isHeader for the holder, and then refreshes the whole list.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapters.IncomeViewHolder
import app.model.ReportRow
import app.ui.binding.TransactionItemBinding
import app.util2.DateUtils
import br.com.lanvato.models.Receita
import java.util.Date

class IncomeListAdapter(
    context: Context,
    private val items: MutableList<Receita>,
    private val categoryItem: ReportRow,
    private val listener: IncomeViewHolder.OnTransactionClickListener
) : RecyclerView.Adapter<IncomeViewHolder>() {
    private val inflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = IncomeViewHolder(
        TransactionItemBinding.inflate(inflater, parent, false),
        categoryItem,
        listener
    )

    /**
     * A header is set whenever an income's date is not the same day as the last header's date. For
     * incoming dates day1, day1, day2, day1, the first, third and fourth are marked. Flags are
     * only set to true here and never cleared.
     */
    fun replaceItems(list: List<Receita>) {
        items.clear()
        var lastDate: Date? = null

        // The first income of each day is marked as a header
        for (receita in list) {
            if (lastDate == null || !DateUtils.isSameDay(lastDate, receita.dataReceita)) {
                lastDate = receita.dataReceita
                receita.isHeader = true
            }
        }

        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: IncomeViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size
}
