/*
 * Binds a card offering credit-card integration for one institution, showing its name, logo and a
 * status chip, plus a button that starts the integration flow for that card. The chip's visibility
 * comes from the selected flag, which bindView reads only once, so setSelected must be called
 * before binding to take effect.
 */
package dashboard.cards

import app.extensions.loadImage
import app.extensions.setVisible
import app.extensions.logEvent
import app.ui.binding.CreditCardIntegrationItemBinding
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import br.com.lanvato.dto.CreditCardDTO
import br.com.lanvato.entities.IntegrationMode
import domain.repository.IntegrationManagerImp

class CreditCardIntegrationViewHolder(
    private val binding: CreditCardIntegrationItemBinding,
) : BaseViewHolder<CreditCardDTO>(binding.root) {
    private var selected: Boolean = false

    override fun bindView(item: CreditCardDTO, itemClickListener: ItemClickListener?) {
        super.bindView(item, itemClickListener)

        binding.institutionName.text = item.name

        binding.statusChip.setVisible(selected)

        when {
            // A null or empty logo clears the image with resource 0, so a recycled row does not
            // keep another institution's logo.
            item.institutionLogo.isNullOrEmpty() -> binding.institutionImage.setImageResource(0)
            else -> binding.institutionImage.loadImage(item.institutionLogo)
        }
        binding.button.setOnClickListener {
            logEvent("DASH_CARD_CREDIT_INTERACTED")
            // Without an institution bank, the tap only logs the event.
            item.institutionBank?.let { institutionBank ->
                IntegrationManagerImp.startIntegration(
                    context,
                    IntegrationMode.CREDIT_CARD,
                    institutionBank,
                    item.authenticationId,
                    item.issuerId
                )
            }
        }
    }

    fun setSelected(selected: Boolean) {
        this.selected = selected
    }
}
