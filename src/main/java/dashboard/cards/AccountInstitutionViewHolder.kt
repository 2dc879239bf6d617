/*
 * Binds an AccountItem as an institution card with the account name and the bank logo, or no image
 * when the logo is null or empty. A tap logs DASH_CARD_ACCOUNTS_INTERACTED. When the item has an
 * integrationBank, the tap also starts an ACCOUNT-mode integration through IntegrationManagerImp
 * with that bank and the item's integrationAuthId.
 */
package dashboard.cards

import android.view.View
import app.extensions.loadImage
import app.extensions.logEvent
import app.ui.binding.AccountItemBinding3
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import account.AccountItem
import domain.repository.IntegrationManagerImp
import br.com.lanvato.entities.IntegrationMode

class AccountInstitutionViewHolder(private val binding: AccountItemBinding3) : BaseViewHolder<AccountItem>(binding.root){

    override fun bindView(item: AccountItem, listener: ItemClickListener?) {
        super.bindView(item, listener)
        binding.textTitle.text = item.name
        if (item.bankingInstitutionLogo.isNullOrEmpty()){
            // Resource 0 clears whatever image a previously bound item left in this recycled view.
            binding.imageInstitution.setImageResource(0)
        } else {
            binding.imageInstitution.loadImage(item.bankingInstitutionLogo!!)
        }
        binding.root.setOnClickListener {
            onCardClicked(item, this, it)
        }
    }

    private fun onCardClicked(item: AccountItem, holder: AccountInstitutionViewHolder, view: View) {
        logEvent("DASH_CARD_ACCOUNTS_INTERACTED")
        val bank = item.integrationBank
        // Without a bank nothing starts, though the event above has already been logged.
        if (bank == null) return;
        IntegrationManagerImp.startIntegration(
            holder.context,
            IntegrationMode.ACCOUNT,
            bank,
            item.integrationAuthId
        )
    }

}
