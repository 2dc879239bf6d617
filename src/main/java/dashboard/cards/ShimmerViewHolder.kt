/*
 * Binds an AccountItem as a loading placeholder: the chip takes the item's
 * integrationBankColorInt, and the shimmer animation starts on every bind.
 */
package dashboard.cards

import android.content.res.ColorStateList
import app.ui.binding.AccountShimmerBinding
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import account.AccountItem

class ShimmerViewHolder(private val binding: AccountShimmerBinding) : BaseViewHolder<AccountItem>(binding.root) {
    override fun bindView(item: AccountItem, listener: ItemClickListener?) {
        super.bindView(item, listener)
        binding.integrationChip.setChipBackgroundColor(ColorStateList.valueOf(item.integrationBankColorInt))
        binding.shimmer.startShimmerAnimation()
    }
}
