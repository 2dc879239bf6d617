/*
 * Binds a loading placeholder row for an account. It tints the integration chip with the item's
 * bank color and starts the shimmer animation on every bind.
 */
package dashboard.cards

import android.content.res.ColorStateList
import account.AccountItem
import app.ui.binding.AccountShimmerItemBinding
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener

class AccountLoadingViewHolder(
    private val binding: AccountShimmerItemBinding,
) : BaseViewHolder<AccountItem>(binding.root) {

    override fun bindView(item: AccountItem, itemListener: ItemClickListener?) {
        super.bindView(item, itemListener)
        item.apply {
            binding.integrationChip.setChipBackgroundColor(
                ColorStateList.valueOf(this.integrationBankColorInt)
            )
        }
        binding.shimmerLayout.startShimmerAnimation()
    }
}
