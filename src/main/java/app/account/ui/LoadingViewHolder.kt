/*
 * Placeholder row for AccountItem lists. Each bind tints the chip with the item's integration bank
 * colour and starts the shimmer animation, which nothing here stops.
 */
package app.account.ui

import account.AccountItem
import android.content.res.ColorStateList
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.ui.binding.RecyclerItemAccountWithBalanceShimmerBinding

class LoadingViewHolder(
    private val binding: RecyclerItemAccountWithBalanceShimmerBinding
) : BaseViewHolder<AccountItem>(binding.root) {

    override fun bindView(item: AccountItem, listener: ItemClickListener?) {
        super.bindView(item, listener)
        binding.chipIntegration.chipBackgroundColor = item.integrationBankColorInt.let { ColorStateList.valueOf(it) }
        binding.shimmerLayout.startShimmerAnimation()
    }

}
