/*
 * Opens the pay-invoice bottom sheet for one card's id and invoice date.
 */
package br.com.lanvato.views.activities

import app.invoice.usecase.PayInvoiceBottomSheet
import br.com.lanvato.dto.CreditCardDTO

internal class ShowInvoiceDialog(
    dto: CreditCardDTO, private val activity: MainActivity
) : () -> Unit {
    private val dto: CreditCardDTO

    init {
        this.dto = dto
    }

    override fun invoke() {
        val bottomSheet = PayInvoiceBottomSheet.Companion.newInstance(dto.cardId, dto.invoiceStatusDTO.invoiceDate)
        // The listener is registered before show, so the activity is already attached as the
        // listener when the sheet appears, and the sheet is shown without a tag.
        bottomSheet.setListener(activity)
        bottomSheet.show(activity.supportFragmentManager, null)
    }
}
