/*
 * Shows a list of accounts that can be checked and searched by name. The full list in accounts and
 * the displayed copy in filteredAccounts hold the same account objects. Binding, counting and
 * clicks use the displayed copy, while searches and selection read the full list. The filter
 * builds its matches from the full list, and publishResults swaps them into the displayed copy
 * before redrawing every row. Checking a row flips isChecked on the account object itself and
 * reports that account to the listener.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import app.adapters.AccountViewHolder
import app.extensions.inflate
import app.ui2.ItemClickListener
import br.com.galdator.controller.R
import br.com.lanvato.dto.AccountDTO
import java.util.Locale

class AccountAdapter(
    context: Context,
    list: MutableList<AccountDTO>,
    var listener: AccountSelectListener?
) : RecyclerView.Adapter<AccountViewHolder>(), Filterable {

    // Lista de contas
    val accounts: MutableList<AccountDTO> = list

    /**
     * A separate list holding the same objects, so clearing or refilling it never changes
     * accounts.
     */
    private val filteredAccounts: MutableList<AccountDTO> = list.toMutableList()
    private val locale = Locale.getDefault()

    // Layout Inflater
    private val inflater = LayoutInflater.from(context)

    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
        val item: AccountDTO = filteredAccounts[position]

        holder.setSelectedPosition(position = -1)

        // The handler captures the item from this bind, so a recycled holder toggles the account
        // it shows now and not an earlier one.
        holder.setOnItemClickListener {
            item.isChecked = !item.isChecked

            holder.setChecked(checked = item.isChecked)

            listener?.onAccountChecked(account = item)
        }

        holder.bind(item, listener)
    }

    interface AccountSelectListener : ItemClickListener {
        fun onAccountChecked(account: AccountDTO)
    }

    fun replaceAccounts(list: List<AccountDTO>) {
        accounts.clear()
        accounts.addAll(list)

        filteredAccounts.clear()
        filteredAccounts.addAll(list)
    }

    fun selectAccount(account: AccountDTO?) {
        // Only the account whose account.id equals the given one ends up checked, and a null
        // account or null inner account unchecks all of them. With ids 1, 2 and 3 and id 2 given,
        // only 2 is checked.
        accounts.forEach { item -> item.isChecked = account?.account?.let { selected -> selected.id == item.account.id } ?: false }

        // Refilling from the full list drops any active search.
        filteredAccounts.clear()
        filteredAccounts.addAll(accounts)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(sequence: CharSequence?): FilterResults {
                val result = mutableListOf<AccountDTO>()

                // A null or empty query shows every account. A query of only spaces is not empty
                // here, but it trims to an empty string that every name contains, so it also shows
                // all.
                if (sequence.isNullOrEmpty()) {
                    result.addAll(accounts)
                } else {
                    sequence
                        .toString()
                        .lowercase(locale)
                        .trim()
                        .let { query ->
                            accounts.filter { item ->
                                item
                                    .account
                                    .nome
                                    .lowercase(locale)
                                    .trim()
                                    .contains(query)
                            }.let { filtered ->
                                result.addAll(filtered)
                            }
                        }
                }

                // filteredAccounts is updated on the UI thread in publishResults.
                return FilterResults().apply {
                    values = result
                    count = result.size
                }
            }

            override fun publishResults(p0: CharSequence?, p1: FilterResults?) {
                (p1?.values as? List<*>)?.let { values ->
                    filteredAccounts.clear()
                    filteredAccounts.addAll(values.filterIsInstance<AccountDTO>())
                }
                //noinspection NotifyDataSetChanged
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        return filteredAccounts.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
        val view = parent.inflate(inflater, R.layout.recycler_item_account)

        return AccountViewHolder(itemView = view)
    }
}
