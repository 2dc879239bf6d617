/*
 * Declares the presenter contract for picking a wallet to integrate, which concrete presenters
 * implement to drive an IntegrationOptionsView.
 */
package creditcard.integration.presentation

import app.model.Wallet
import app.util2.BasePresenter

abstract class IntegrationOptionsPresenter : BasePresenter<IntegrationOptionsView>() {

    abstract fun fetchOptions()
    abstract fun showCardDetails(creditCard: Wallet)
    abstract fun confirmSelection()
    abstract fun retry()
    abstract fun selectCreditCard(creditCard: Wallet)
    abstract fun showSelectedCard()
}
