/*
 * Binds a credit card row for continuing an integration. It shows the card name and institution
 * logo. A tap logs an interaction event and starts a credit-card-mode integration with the card's
 * bank, authentication id and issuer id.
 */
package dashboard.cards

import app.extensions.loadImage
import app.extensions.logEvent
import app.ui.binding.CreditCardContinueItemBinding
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import br.com.lanvato.dto.CreditCardDTO
import br.com.lanvato.entities.IntegrationMode
import domain.repository.IntegrationManagerImp

class CreditCardViewHolder(
    private val binding: CreditCardContinueItemBinding,
) : BaseViewHolder<CreditCardDTO>(binding.root) {

    override fun bindView(item: CreditCardDTO, itemListener: ItemClickListener?) {
        super.bindView(item, itemListener)
        item.apply {
            binding.textTitle.text = name
            // A null or empty logo clears the image with resource 0 instead of loading one.
            if (institutionLogo.isNullOrEmpty()) binding.imageInstitution.setImageResource(0)
            else binding.imageInstitution.loadImage(institutionLogo)
        }

        binding.root.setOnClickListener {
            onItemClick(item)
        }
    }

    private fun onItemClick(item: CreditCardDTO) {
        logEvent("DASH_CARD_CREDIT_INTERACTED")
        // The event is logged on every tap, but the integration starts only when the item has an
        // institution bank.
        item.institutionBank?.apply {
            IntegrationManagerImp.startIntegration(
                context,
                IntegrationMode.CREDIT_CARD,
                this,
                item.authenticationId,
                item.issuerId
            )
        }
    }

}
