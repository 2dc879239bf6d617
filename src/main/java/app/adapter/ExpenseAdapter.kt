/*
 * Shows Account items through ArchivedAccountViewHolder and passes each holder the delete and
 * unarchive callbacks given at construction. The adapter keeps its own list: setExpenses replaces
 * its contents but does not notify the adapter, so a refresh has to be triggered separately.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ArchivedAccountViewHolder
import app.model.Account
import app.ui.binding.ArchivedAccountItemBinding

class ExpenseAdapter(context: Context, private val onDeletePressed:(Account)->Unit, private val onUnarchivedPressed:(Account)->Unit):RecyclerView.Adapter<ArchivedAccountViewHolder>() {
    private val inflater = LayoutInflater.from(context)
    /**
     * Owned by the adapter. addAll copies the entries, so later changes to the caller's list do
     * not show here.
     */
    private val expenses = mutableListOf<Account>()
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ArchivedAccountViewHolder {
        val binding = ArchivedAccountItemBinding.inflate(inflater, parent, false)
        return ArchivedAccountViewHolder(binding, onDeletePressed, onUnarchivedPressed)
    }

    fun setExpenses(list:List<Account>){
        expenses.clear()
        expenses.addAll(list)
    }

    override fun onBindViewHolder(holder: ArchivedAccountViewHolder, i: Int) {
        holder.bind(expenses[i])
    }

    override fun getItemCount()=expenses.size

}
