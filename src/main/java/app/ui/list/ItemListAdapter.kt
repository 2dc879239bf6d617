/*
 * Shows AccountItem records in a RecyclerView and picks one of three row layouts from each item's
 * status. setItems fills the backing list, getItemViewType reads the status, onCreateViewHolder
 * inflates the matching binding and holder, and onBindViewHolder binds the item at that position.
 * The month and year values, set through the constructor or setMonth and setYear, are shared by
 * every IntegrationViewHolder and copied into it at bind time. Only that holder type gets the
 * click listener.
 */
package app.ui.list

import account.AccountItem
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.account.ui.AccountItemViewHolder
import app.account.ui.IntegrationViewHolder
import app.account.ui.LoadingViewHolder
import app.ui.binding.AccountBalanceItemBinding
import app.ui.binding.AccountWithBalanceBinding
import app.ui.binding.RecyclerItemAccountWithBalanceShimmerBinding
import app.ui2.BaseViewHolder
import app.ui3.month
import app.ui3.year
import app.ui3.today

/**
 * When the caller passes no values, categoryGridCount and favouritesGridCount default to
 * today().month and today().year.
 */
class ItemListAdapter(
    private val context: Context,
    private val listener: OnItemClickListener,
    private var categoryGridCount: Int = today().month,
    private var favouritesGridCount: Int = today().year
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val viewInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * The count, the view type and the bound data all come from this list.
     */
    private var dataList: MutableList<AccountItem> = ArrayList()

    /**
     * It clears the list and then copies, so later changes to the caller's list don't reach the
     * adapter. An empty list leaves zero rows.
     */
    fun setItems(items: List<AccountItem>) {
        dataList.clear()
        dataList.addAll(items)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: BaseViewHolder<AccountItem>
        // viewType is the item's status. 1 gives AccountItemViewHolder, 2 gives LoadingViewHolder,
        // and any other value, such as 0 or 5, falls to IntegrationViewHolder.
        when (viewType) {
            1 -> {
                val view = AccountBalanceItemBinding.inflate(viewInflater, parent, false)
                viewHolder = AccountItemViewHolder(view)
            }
            2 -> {
                val view = RecyclerItemAccountWithBalanceShimmerBinding.inflate(
                    viewInflater, parent, false
                )
                viewHolder = LoadingViewHolder(view)
            }
            else -> {
                val view = AccountWithBalanceBinding.inflate(viewInflater, parent, false)
                viewHolder = IntegrationViewHolder(
                    view,
                    listener
                )
            }
        }
        return viewHolder
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * The value reaches only IntegrationViewHolder rows bound after this call. Rows already bound
     * keep the old value until they are rebound.
     */
    fun setMonth(categoryGridCount: Int) {
        this.categoryGridCount = categoryGridCount
    }

    fun setYear(favouritesGridCount: Int) {
        this.favouritesGridCount = favouritesGridCount
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = dataList[position]
        if (holder is AccountItemViewHolder) {
            holder.bindView(data)
        } else if (holder is LoadingViewHolder) {
            holder.bindView(data)
        } else if (holder is IntegrationViewHolder) {
            // These are assigned before bindView so the values are in place when it runs.
            holder.month = categoryGridCount
            holder.year = favouritesGridCount
            holder.bindView(data)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The status doubles as the view type, so its values must match the cases in
        // onCreateViewHolder.
        return dataList[position].status
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, item: AccountItem)
    }
}
