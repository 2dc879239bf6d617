/*
 * Holds one selected wallet, preselects the first active card that is not yet integrated, and
 * checks its name before asking the view to confirm integration.
 */
package creditcard.integration.presentation

import app.data.dao.AccountDataSource
import app.model.Wallet
import kotlinx.coroutines.launch

class NubankIntegrationOptionsPresenter(
    private val creditCardDAO: AccountDataSource
) : IntegrationOptionsPresenter() {

    private var selectedCard : Wallet? = null

    override fun confirmSelection() {

        // Confirmation needs a selected card with a non-empty nome; no selection or a blank name
        // both show the missing-name error.
        if (selectedCard?.nome?.isNotEmpty() == true) {

            view?.showIntegrationConfirmation(selectedCard!!)

        } else {

            view?.showMissingNameError()
        }
    }

    override fun selectCreditCard(creditCard: Wallet) {

        selectedCard = creditCard

        view?.showCreditCard(selectedCard!!)
    }

    override fun fetchOptions() {

        launch {

            // Preselect the first card that is not integrated yet
            val cards = creditCardDAO.getActive().filter{ !it.isIntegrated() }

            selectedCard = cards.firstOrNull()

            // Going through selectCreditCard makes the view show the preselected card; when every
            // active card is already integrated, none is shown.
            selectedCard?.run(::selectCreditCard)

            view?.showIntegrationOptions()
        }
    }

    override fun showCardDetails(creditCard: Wallet) {

        view?.showCardDetailsView(creditCard)
    }

    override fun retry() {

        view?.showLoading()
    }

    override fun showSelectedCard() {

        view?.showCurrentCard(selectedCard)
    }
}
