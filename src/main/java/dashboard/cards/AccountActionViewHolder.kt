/*
 * Binds one AccountItem into a dashboard account card. The card shows the name, the balance in an
 * income or expense color, an icon and two click targets. The add-expense button hands the item to
 * the addExpenseListener given by whoever builds the holder. A tap on the card opens
 * AccountDetailActivity for the item's id. Both taps log the same DASH_CARD_ACCOUNTS_INTERACTED
 * event first.
 */
package dashboard.cards

import android.view.View
import androidx.core.content.ContextCompat
import app.data.CurrencyUtils
import app.extensions.loadImage
import app.extensions.logEvent
import app.extensions.setVisible
import app.state.ColorPalette
import app.ui.binding.AccountItemBinding2
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import accounttype.getAccountTypeIcon
import account.AccountItem
import br.com.galdator.controller.R
import br.com.lanvato.account.presentation.AccountDetailActivity

/**
 * addExpenseListener is called with the bound item on each add-expense tap; the holder never looks
 * at what it does.
 */
class AccountActionViewHolder(private val binding: AccountItemBinding2, private val addExpenseListener: (AccountItem) -> Unit) : BaseViewHolder<AccountItem>(binding.root) {

    override fun bindView(item: AccountItem, listener: ItemClickListener?) {

        if (CurrencyUtils.isNonNegative(item.balance))
            binding.tvAccountValue.setTextColor(ContextCompat.getColor(context, R.color.color_primary_income))
        else
            binding.tvAccountValue.setTextColor(ContextCompat.getColor(context, R.color.color_primary_expense))

        val accountColor = ColorPalette.getPaletteColor(item.color, context)
        // A null or empty logo falls back to the type icon tinted with the palette color. A logo
        // clears any filter a previous bind left on this recycled view, so the image is not
        // tinted.
        if (item.bankingInstitutionLogo.isNullOrEmpty()) {
            binding.ivAccountIcon.setImageResource(item.type.getAccountTypeIcon())
            binding.ivAccountIcon.setColorFilter(accountColor)
        } else {
            binding.ivAccountIcon.clearColorFilter()
            binding.ivAccountIcon.loadImage(item.bankingInstitutionLogo!!)
        }

        binding.tvAccountDescription.text = item.name
        binding.tvAccountValue.text = CurrencyUtils.formatWithOptionalSymbol(item.balance)

        val hasIntegration = item.hasIntegration
        // The button shows only for accounts without an integration, while its click listener is
        // set in both cases.
        binding.btnAccountAction.setVisible(hasIntegration.not())
        binding.btnAccountAction.setOnClickListener {
            onAddExpenseButtonClicked(this, item, it)
        }

        binding.root.setOnClickListener { onCardClicked(this, item, it) }

    }

    private fun onAddExpenseButtonClicked(holder: AccountActionViewHolder, item: AccountItem, view: View) {
        logEvent("DASH_CARD_ACCOUNTS_INTERACTED")
        holder.addExpenseListener(item)
    }

    private fun onCardClicked(holder: AccountActionViewHolder, item: AccountItem, view: View) {
        logEvent("DASH_CARD_ACCOUNTS_INTERACTED")
        holder.context.startActivity(AccountDetailActivity.newIntent(holder.context, item.id))
    }

}
