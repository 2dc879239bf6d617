/*
 * Binds an account row that offers to continue an integration. It shows the institution name and
 * logo. The row and its positive button both log the same interaction event and start an
 * account-mode integration for the item's bank and auth id.
 */
package dashboard.cards

import account.AccountItem
import app.extensions.loadImage
import app.extensions.logEvent
import app.ui.binding.AccountContinueItemBinding
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode
import domain.repository.IntegrationManagerImp

class AccountViewHolder(
    private val binding: AccountContinueItemBinding,
) : BaseViewHolder<AccountItem>(binding.root) {

    override fun bindView(item: AccountItem, itemListener: ItemClickListener?) {
        super.bindView(item, itemListener)
        item.apply {
            binding.textInstitution.text = name
            // A null or empty logo clears the image with resource 0, so a reused row does not keep
            // an earlier account's logo.
            if (bankingInstitutionLogo.isNullOrEmpty()) binding.imageInstitution.setImageResource(0)
            else binding.imageInstitution.loadImage(bankingInstitutionLogo)
        }

        binding.buttonPositive.setOnClickListener {
            logEvent("DASH_CARD_ACCOUNTS_INTERACTED")
            openIntegration(item.integrationBank, item.integrationAuthId)
        }

        binding.root.setOnClickListener {
            logEvent("DASH_CARD_ACCOUNTS_INTERACTED")
            openIntegration(item.integrationBank, item.integrationAuthId)
        }
    }

    private fun openIntegration(bank: IntegrationBank?, integrationAuthId: Int) {
        // With no bank, a tap only logs the event and no integration starts.
        bank?.run {
            IntegrationManagerImp.startIntegration(
                context,
                IntegrationMode.ACCOUNT,
                this,
                integrationAuthId
            )
        }
    }

}
