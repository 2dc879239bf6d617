/*
 * Lists the screen callbacks a presenter drives: loading, option list, card display and details,
 * confirmation and a missing-name error.
 */
package creditcard.integration.presentation

import app.model.Wallet
import app.util2.PresenterView

interface IntegrationOptionsView : PresenterView {

    fun showIntegrationConfirmation(creditCard: Wallet)
    fun showMissingNameError()
    /**
     * Nullable because no card may be selected yet.
     */
    fun showCurrentCard(creditCard: Wallet?)
    fun showCreditCard(creditCard: Wallet)
    fun showIntegrationOptions()
    fun showLoading()
    fun showCardDetailsView(creditCard: Wallet)
}
