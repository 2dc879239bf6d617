/*
 * Renders the dashboard's account group card for a delegating RecyclerView adapter:
 * createViewHolder inflates the card binding, and bindViewHolder hands an AccountGroup to the
 * inner AccountGroupViewHolder. Binding uses the group's orientation to choose between a vertical
 * list with a summed balance total and a horizontal snapping carousel, and sets the click
 * handlers. The toggle does not change the layout itself; it only reports the flipped value to
 * AccountDelegateListener, and the card changes once the host rebinds it. Taps on the title or the
 * total log an interaction event and open AccountsWithBalanceActivity.
 */
package br.com.lanvato.dashboard.delegate

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import androidx.recyclerview.widget.LinearSnapHelper
import app.adapter2.AccountItemsAdapter
import app.adapter2.AccountsAdapter
import app.dashboard.cards.AdapterDelegate
import app.dashboard.item.LoadingState
import app.dashboard.items.AccountGroup
import app.dashboard.items.DashboardItem
import app.data.CurrencyUtils
import app.ui3.gone
import app.extensions.logEvent
import app.ui3.visible
import app.ui.binding.ContentCardAccountBinding
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import account.AccountItem
import br.com.galdator.controller.R
import br.com.lanvato.account.presentation.accounts_with_balance.AccountsWithBalanceActivity
import java.math.BigDecimal

class AccountDelegateAdapter(private val accountDelegateListener: AccountDelegateListener) : AdapterDelegate {

    /**
     * Callbacks to the dashboard host: a tap on an account row, and the orientation the user asked
     * for, where 1 is vertical and 0 is horizontal.
     */
    interface AccountDelegateListener {
        fun onAccountClicked(item: AccountItem)
        fun changeOrientation(orientation: Int)
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        AccountGroupViewHolder(ContentCardAccountBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, group: DashboardItem) {
        // Holders of any other type are ignored. The cast assumes only AccountGroup items reach
        // this delegate; any other item throws ClassCastException.
        if (holder is AccountGroupViewHolder) {
            holder.bindView(group as AccountGroup)
        }
    }

    inner class AccountGroupViewHolder(private val binding: ContentCardAccountBinding) :
        BaseViewHolder<AccountGroup>(binding.root) {

        override fun bindView(item: AccountGroup, itemClickListener: ItemClickListener?) {
            // Views are filled only when the group's state is LoadingState. Any other state
            // returns here and leaves whatever the holder showed from its last bind.
            if (item.state !is LoadingState) return

            binding.actionOrientationButton.setOnClickListener { view ->
                onOrientationToggle(item, this@AccountDelegateAdapter, view)
            }

            binding.labelTitleAccounts.setOnClickListener { openAccountsFromCard(this, it) }

            // Only 1 selects the vertical layout; 0 or any other value, such as 2, falls through
            // to the horizontal one.
            when (item.orientation) {
                1 -> bindVerticalView(item)
                else -> bindHorizontalView(item)
            }
        }

        private fun bindVerticalView(item: AccountGroup) {
            binding.actionOrientationButton.setImageResource(R.drawable.ic_orientation_horizontal_outlined)
            binding.rvAccountsHorizontal.gone()
            binding.contentVertical.visible()

            // The vertical adapter gets a mutable copy of the list, while the horizontal one gets
            // the list itself. Each row tap goes straight to the listener.
            binding.rvAccountsVertical.adapter = AccountItemsAdapter(context, item.list.toMutableList()) { accountDelegateListener.onAccountClicked(it) }
            binding.rvAccountsVertical.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

            // Sums every balance starting from BigDecimal.ZERO, so an empty group shows zero. For
            // example, 10.50 and 4.25 give 14.75, unrounded before formatting.
            val total = item.list.fold(BigDecimal.ZERO) { acc, current ->
                acc.add(current.balance)
            }

            binding.tvTotal.text = CurrencyUtils.formatWithOptionalSymbol(total)

            binding.contentTotal.setOnClickListener {
                openAccountsFromHeader(this, it)
            }
        }

        private fun bindHorizontalView(item: AccountGroup) {
            binding.actionOrientationButton.setImageResource(R.drawable.ic_orientation_vertical_outlined)
            binding.contentVertical.gone()
            binding.rvAccountsHorizontal.visible()

            binding.rvAccountsHorizontal.adapter = AccountsAdapter(context, item.list) { accountDelegateListener.onAccountClicked(it) }
            // If the width is 1080, each item gets 900, leaving 180 for the start of the next one.
            binding.rvAccountsHorizontal.layoutManager = object : LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
                // Returning true for every params object makes the manager accept them after their
                // width has been overwritten, so each child laid out here gets the shortened
                // width.
                override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
                    lp?.width = (width / 1.2).toInt() // Shrinks each item so part of the next one stays visible
                    return true
                }
            }
            val snapHelper: SnapHelper = LinearSnapHelper()
            // RecyclerView throws if a snap helper is attached while a fling listener is already
            // set, so on rebind the existing one is kept and this LinearSnapHelper is left unused.
            if (binding.rvAccountsHorizontal.onFlingListener == null) {
                snapHelper.attachToRecyclerView(binding.rvAccountsHorizontal)
            }
        }

        private fun onOrientationToggle(accountGroup: AccountGroup, adapter: AccountDelegateAdapter, it: View?) {
            // Flips 1 to 0 and any other value to 1, matching the when in bindView. The value only
            // reaches the listener and takes effect after the host rebinds.
            val newOrientation = if (accountGroup.orientation == 1) 0 else 1
            adapter.accountDelegateListener.changeOrientation(newOrientation)
        }

        private fun openAccountsFromCard(holder: AccountGroupViewHolder, it: View?) {
            logEvent("DASH_CARD_ACCOUNTS_INTERACTED")
            val intent = Intent(holder.context, AccountsWithBalanceActivity::class.java)
            holder.context.startActivity(intent, null)
        }

        /**
         * Logs the same event and opens the same screen as a title tap, so both entry points are
         * counted under one event name.
         */
        private fun openAccountsFromHeader(holder: AccountGroupViewHolder, it: View?) {
            logEvent("DASH_CARD_ACCOUNTS_INTERACTED")
            val intent = Intent(holder.context, AccountsWithBalanceActivity::class.java)
            holder.context.startActivity(intent, null)
        }

    }
}
