/*
 * Fills one AccountItem into an account balance row, showing its name and either the bank logo or
 * a tinted account-type icon. Both the positive button and the whole row start an account-mode
 * integration for the item's bank. When the item has no integration bank, these clicks do nothing.
 */
package app.account.ui

import account.AccountItem
import accounttype.getAccountTypeIcon
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode
import app.ui.binding.AccountBalanceItemBinding
import app.extensions.loadImage
import domain.repository.IntegrationManagerImp
import app.state.ColorPalette

class AccountItemViewHolder(
    private val binding: AccountBalanceItemBinding
) : BaseViewHolder<AccountItem>(binding.root) {

    /**
     * Returns early on a null bank, so only items that carry a bank start an integration;
     * integrationAuthId is passed through as given.
     */
    private fun openIntegration(bank: IntegrationBank?, integrationAuthId: Int) {
        if (bank == null) return
        IntegrationManagerImp.startIntegration(context, IntegrationMode.ACCOUNT, bank, integrationAuthId)
    }

    override fun bindView(item: AccountItem, listener: ItemClickListener?) {
        super.bindView(item, listener)
        binding.accountName.text = item.name
        val color = ColorPalette.getPaletteColor(item.color, context)
        if (item.bankingInstitutionLogo.isNullOrEmpty()) {
            binding.accountIcon.setColorFilter(color)
            binding.accountIcon.setImageResource(item.type.getAccountTypeIcon())
        } else {
            // The same view may keep the tint from an earlier icon bind, so the filter is cleared
            // before a logo is loaded.
            binding.accountIcon.clearColorFilter()
            binding.accountIcon.loadImage(item.bankingInstitutionLogo)
        }
        binding.buttonPositive.setOnClickListener { openIntegration(item.integrationBank, item.integrationAuthId) }
        binding.root.setOnClickListener { openIntegration(item.integrationBank, item.integrationAuthId) }
    }

}
