/*
 * Binds an AccountItem into a horizontal summary card with current and projected balances, each
 * colored by its own sign. Items with status 3 hide the add-expense button, drop the type icon,
 * and on tap open AccountsWithBalanceActivity instead of AccountDetailActivity. Other items show
 * the add-expense button only when there is no integration, and its tap hands the item to
 * addExpenseListener. Every tap logs DASH_CARD_ACCOUNTS_INTERACTED before acting.
 */
package dashboard.cards

import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import app.data.CurrencyUtils
import app.extensions.loadImage
import app.extensions.logEvent
import app.extensions.setVisible
import app.state.ColorPalette
import app.ui.binding.AccountHorizontalItemBinding
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import accounttype.getAccountTypeIcon
import account.AccountItem
import br.com.galdator.controller.R
import br.com.lanvato.account.presentation.AccountDetailActivity
import br.com.lanvato.account.presentation.accounts_with_balance.AccountsWithBalanceActivity

class AccountSummaryViewHolder(private val binding: AccountHorizontalItemBinding, private val addExpenseListener: (AccountItem) -> Unit) : BaseViewHolder<AccountItem>(binding.root){

    override fun bindView(item: AccountItem, listener: ItemClickListener?) {

        binding.tvAccountName.text = item.name
        // status 3 opens the accounts-with-balance list instead of a single account
        if (item.status == 3) {
            // INVISIBLE keeps the button's space in the layout, unlike a gone view.
            binding.btnAddExpense.visibility = View.INVISIBLE
        } else {
            binding.btnAddExpense.setVisible(item.hasIntegration.not())
        }

        val accountColorInt = ColorPalette.getPaletteColor(item.color, context)
        // Resource 0 leaves the icon empty for status 3 unless a logo is present, in which case
        // the logo is loaded instead.
        val typeImage = if (item.status == 3) 0 else item.type.getAccountTypeIcon()
        // A null or empty logo shows the tinted type icon. A logo clears any color filter left
        // from an earlier bind so the image is drawn untinted.
        if (item.bankingInstitutionLogo.isNullOrEmpty()) {
            binding.ivAccountIcon.setImageResource(typeImage)
            binding.ivAccountIcon.setColorFilter(accountColorInt)
        } else {
            binding.ivAccountIcon.clearColorFilter()
            binding.ivAccountIcon.loadImage(item.bankingInstitutionLogo!!)
        }

        binding.tvAccountCurrentValue.text = CurrencyUtils.formatWithOptionalSymbol(item.balance)
        binding.tvAccountCurrentValue.setTextColor(
            if (CurrencyUtils.isNonNegative(item.balance))
                ContextCompat.getColor(context, R.color.color_primary_income)
            else
                ContextCompat.getColor(context, R.color.color_primary_expense)
        )

        // The projected balance is colored on its own. A card can show a non-negative current
        // balance in the income color and a negative projected balance in the expense color at the
        // same time.
        binding.tvAccountExpectedValue.text = CurrencyUtils.formatWithOptionalSymbol(item.projectedBalance)
        binding.tvAccountExpectedValue.setTextColor(
            if (CurrencyUtils.isNonNegative(item.projectedBalance))
                ContextCompat.getColor(context, R.color.color_primary_income)
            else
                ContextCompat.getColor(context, R.color.color_primary_expense)
        )

        binding.btnAddExpense.setOnClickListener {
            onAddExpenseButtonClicked(this, item, it)
        }

        binding.root.setOnClickListener { onCardClicked(item,this, it) }

    }

    private fun onCardClicked(item: AccountItem, holder: AccountSummaryViewHolder, view: View) {
        logEvent("DASH_CARD_ACCOUNTS_INTERACTED")
        if (item.status == 3) {
            holder.context.startActivity(
                Intent(holder.context, AccountsWithBalanceActivity::class.java),
                null
            )
        } else {
            val intent = AccountDetailActivity.newIntent(holder.context, item.id)
            holder.context.startActivity(intent)
        }
    }

    private fun onAddExpenseButtonClicked(holder: AccountSummaryViewHolder, item: AccountItem, view: View) {
        logEvent("DASH_CARD_ACCOUNTS_INTERACTED")
        holder.addExpenseListener(item)
    }

}
