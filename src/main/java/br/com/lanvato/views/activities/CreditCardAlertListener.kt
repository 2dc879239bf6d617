/*
 * Handles the positive button of a card alert: it closes the dialog first, then sends the card to
 * exactly one activity flow chosen by its provider.
 */
package br.com.lanvato.views.activities

import app.dialog.LottieDialog
import app.model.Institution
import app.model.Wallet
import br.com.lanvato.dto.CreditCardDTO

class CreditCardAlertListener(
    private val card: Wallet,
    private val activity: MainActivity,
    private val dto: CreditCardDTO
) : LottieDialog.PositiveListener {
    override fun onClick(dialog: LottieDialog) {
        dialog.dismiss()
        card.provider.let {

            // NUBANK cards only get a message keyed by the card's unique id, and the dto is not
            // used.
            if (it == Institution.NUBANK) {
                activity.displayMessage(card.uniqueId)
                return
            }

            // BRITEZO and KLAVI go to the integration flow with the card's idBandeira.
            if (listOf(Institution.BRITEZO, Institution.KLAVI).contains(it)) {
                val idBandeira = card.idBandeira
                val institutionBank = dto.institutionBank
                // Without an institution bank the card falls back to the plain card flow
                if (institutionBank != null) {
                    activity.onIntegrationBankSelected(idBandeira, institutionBank)
                    return
                }
            }

            // Reached by any other provider, or by BRITEZO and KLAVI when no institution bank is
            // present.
            activity.onCreditCardSelected(dto)
        }
    }
}
