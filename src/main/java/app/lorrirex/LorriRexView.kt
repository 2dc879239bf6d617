package app.lorrirex

import app.util2.PresenterView
import institution.BankingInstitutionItem

interface LorriRexView : PresenterView {
    fun showInstitutions(institutions: List<BankingInstitutionItem>)

    /**
     * The bottom sheet filters its already loaded list locally on this call and does not reload.
     */
    fun onSearchTextChanged(text: String)

    fun showEmptyState()

    fun showLoading()

    fun showContent()
}
