/*
 * Lists account items in a RecyclerView from a copy of the given list, with each row's layout
 * chosen by the item's status. getItemViewType returns status as the view type. onCreateViewHolder
 * builds an AccountViewHolder for 1, a loading shimmer holder for 2 and a summary holder for any
 * other value, and only the summary holder gets the add-expense callback. onBindViewHolder matches
 * the holder's class and binds the item at that position.
 */
package app.adapter2

import account.AccountItem
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.AccountContinueItemBinding
import app.ui.binding.AccountHorizontalItemBinding
import app.ui.binding.AccountShimmerItemBinding
import app.ui2.BaseViewHolder
import dashboard.cards.AccountLoadingViewHolder
import dashboard.cards.AccountSummaryViewHolder
import dashboard.cards.AccountViewHolder

class AccountsAdapter(
        context: Context,
        accounts: List<AccountItem>,
        private val onAddExpenseClickListener: (AccountItem) -> Unit,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  private val inflater: LayoutInflater = LayoutInflater.from(context)
  private val accounts: List<AccountItem> = ArrayList(accounts)

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val account = accounts[position]

    // A holder of any other class would be left unbound, but onCreateViewHolder builds only these
    // three.
    when (holder) {
      is AccountViewHolder -> {
        holder.bindView(account)
      }
      is AccountLoadingViewHolder -> {
        holder.bindView(account)
      }
      is AccountSummaryViewHolder -> {
        holder.bindView(item = account)
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val baseViewHolder: BaseViewHolder<AccountItem>
    when (viewType) {
      1 -> {
        val itemBinding = AccountContinueItemBinding.inflate(inflater, parent, false)
        baseViewHolder = AccountViewHolder(itemBinding)
      }
      2 -> {
        val itemBinding = AccountShimmerItemBinding.inflate(inflater, parent, false)
        baseViewHolder = AccountLoadingViewHolder(itemBinding)
      }
      else -> {
        val itemBinding = AccountHorizontalItemBinding.inflate(inflater, parent, false)
        baseViewHolder = AccountSummaryViewHolder(itemBinding, onAddExpenseClickListener)
      }
    }

    return baseViewHolder
  }

  override fun getItemCount(): Int {
    return accounts.size
  }

  override fun getItemViewType(position: Int): Int {
    // RecyclerView keeps a separate recycle pool for each distinct view type. Status 0 and status
    // 3 therefore land in separate pools even though both get the summary layout.
    return accounts[position].status
  }
}
