/*
 * Shows a fixed snapshot of account items in a RecyclerView, choosing one of three row kinds for
 * each item. getItemViewType hands each item's status to RecyclerView as its view type.
 * onCreateViewHolder turns that type into an institution row (1), a shimmer row (2) or an action
 * row (any other value), and only the action row gets the add-expense callback. onBindViewHolder
 * then matches on the holder's class and fills it with the item at that position.
 */
package app.adapter2

import account.AccountItem
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.AccountItemBinding2
import app.ui.binding.AccountItemBinding3
import app.ui.binding.AccountShimmerBinding
import app.ui2.BaseViewHolder
import dashboard.cards.AccountActionViewHolder
import dashboard.cards.AccountInstitutionViewHolder
import dashboard.cards.ShimmerViewHolder

class AccountItemsAdapter(
  context: Context,
  accounts: MutableList<AccountItem>,
  private val onAddExpenseClickListener: (AccountItem) -> Unit
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  private val inflater: LayoutInflater = LayoutInflater.from(context)
  /**
   * Copying into a new ArrayList means later changes to the caller's mutable list are not seen
   * here, and no method in this adapter replaces or updates the copy.
   */
  private val accounts: List<AccountItem> = ArrayList(accounts)

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val account = accounts[position]

    when (holder) {
      is AccountInstitutionViewHolder -> {
        holder.bindView(account)
      }
      is ShimmerViewHolder -> {
        holder.bindView(item = account)
      }
      is AccountActionViewHolder -> {
        holder.bindView(account)
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val baseViewHolder: BaseViewHolder<AccountItem>
    // viewType is the item's status, so status 0 or 5, for example, falls to the else branch and
    // builds an action row.
    when (viewType) {
      1 -> {
        val itemBinding = AccountItemBinding3.inflate(inflater, parent, false)
        baseViewHolder = AccountInstitutionViewHolder(itemBinding)
      }
      2 -> {
        val itemBinding = AccountShimmerBinding.inflate(inflater, parent, false)
        baseViewHolder = ShimmerViewHolder(itemBinding)
      }
      else -> {
        val itemBinding = AccountItemBinding2.inflate(inflater, parent, false)
        baseViewHolder = AccountActionViewHolder(itemBinding, onAddExpenseClickListener)
      }
    }

    return baseViewHolder
  }

  override fun getItemCount(): Int {
    return accounts.size
  }

  override fun getItemViewType(position: Int): Int {
    return accounts[position].status
  }
}
