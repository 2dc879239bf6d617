/*
 * Drives the choice of one Nubank authentication from a fixed list, with the selection starting at
 * the first entry. fetchAuthentications shows an empty-state message chosen by content and mode,
 * fills logos from the repository when any are missing, then shows the list. A tap on the already
 * selected row counts as a confirmation, while any other tap moves the selection and re-renders.
 * confirmSelection reports the choice only when its login is non-empty.
 */
package app.nubank.args2

import br.com.galdator.controller.R
import br.com.lanvato.entities.IntegrationMode
import br.com.lanvato.integration.nubank.data.model.NubankAuthentication
import app.repository2.BankingInstitutionRepository
import kotlinx.coroutines.launch

class NubankListAuthsPresenter(
    private val mode: IntegrationMode,
    private val authentications: List<NubankAuthentication>,
    private var selectedAuthentication: NubankAuthentication? = authentications.firstOrNull(),
    private val bankingInstitutionRepository: BankingInstitutionRepository
) : NubankAuthListPresenterBase() {

    override fun fetchAuthentications() {
        launch {
            // This branch wins whenever no entry has an account or credit card, including an empty
            // list, because none is true on empty. Only otherwise does mode choose the account or
            // credit-card text.
            if (authentications.none { it.hasAccount || it.hasCreditCard }) {
                view?.showEmptyState(
                    R.string.nubank_authentications_continue_title,
                    R.string.nubank_authentications_continue_subtitle
                )
            } else if (mode == IntegrationMode.ACCOUNT) {
                view?.showEmptyState(
                    R.string.nubank_authentications_account_title,
                    R.string.nubank_authentications_account_subtitle
                )
            } else {
                view?.showEmptyState(
                    R.string.nubank_authentications_credit_card_title,
                    R.string.nubank_authentications_credit_card_subtitle
                )
            }
            // Fill in the institution's name and logo when any authentication lacks a logo
            if (authentications.any { it.logoUrl.isNullOrEmpty() }) {
                view?.showLoading()
                // A single lookup serves all entries. The loop overwrites name and logoUrl on
                // every entry, and when the lookup returns null, both fields become null.
                val institution = bankingInstitutionRepository.findByCode("Nubank")
                authentications.forEach {
                    it.name = institution?.name
                    it.logoUrl = institution?.logoUrl
                }
                view?.hideLoading()
            }
            // Runs in every case, after the empty-state call.
            view?.showAuthentications(authentications, selectedAuthentication)
        }
    }

    override fun selectAuthentication(position: Int) {
        // An out-of-range position gives null. If nothing is selected, null equals the selection
        // and leads to confirmSelection; otherwise the selection is cleared and the list is
        // re-rendered with no highlight.
        val authentication = authentications.getOrNull(position)
        if (authentication == selectedAuthentication) {
            confirmSelection()
            return
        }

        selectedAuthentication = authentication
        view?.showAuthentications(authentications, authentication)
    }

    override fun confirmSelection() {
        // Also true when nothing is selected, because the safe call yields null, so the !! below
        // only runs with a non-null selection.
        if (selectedAuthentication?.login.isNullOrEmpty()) {
            view?.showError(R.string.invalid_credential)
        } else {
            view?.showSelectedAuthentication(selectedAuthentication!!)
        }
    }

    override fun goToNextStep() {
        view?.navigateToNextStep()
    }
}
