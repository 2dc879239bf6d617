/*
 * Lists archived credit cards and hands the unarchive and delete callbacks from the constructor to
 * every view holder it creates. The list starts empty and is filled only by replaceItems, which
 * swaps the whole content and redraws every row.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapters.CreditCardArchivedViewHolder
import app.ui.binding.ArchivedCreditCardItemBinding
import app.ui2.ItemClickListener
import br.com.lanvato.dto.CreditCardDTO

class CreditCardAdapter(
    context: Context,
    onUnarchivedPressed: (creditCard: CreditCardDTO) -> Unit,
    onDeletePressed: (creditCard: CreditCardDTO) -> Unit
) : RecyclerView.Adapter<CreditCardArchivedViewHolder>() {

    /**
     * Callbacks for unarchiving, deleting and asking for a reload; the adapter itself takes plain
     * lambdas instead.
     */
    interface CreditCardListener : ItemClickListener {
        fun onUnarchive(creditCard: CreditCardDTO)
        fun onDelete(creditCard: CreditCardDTO)
        fun onRefreshRequested()
    }

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * The adapter owns this list, and replaceItems copies entries into it, so later changes to the
     * caller's list are not seen.
     */
    private val items = mutableListOf<CreditCardDTO>()
    private val unarchivePressed = onUnarchivedPressed
    private val deletePressed = onDeletePressed

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CreditCardArchivedViewHolder {
        val binding = ArchivedCreditCardItemBinding.inflate(inflater, parent, false)
        return CreditCardArchivedViewHolder(binding, unarchivePressed, deletePressed)
    }

    fun replaceItems(list: List<CreditCardDTO>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: CreditCardArchivedViewHolder, position: Int) {
        holder.bindView(item = items[position])
    }

    override fun getItemCount() = items.size
}
