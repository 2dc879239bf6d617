/*
 * Callbacks a presenter uses to fill and filter the institution list and switch between loading,
 * content and empty states.
 */
package app.bankinginstitutions

import app.util2.PresenterView
import institution.BankingInstitutionItem

interface BankingInstitutionsView : PresenterView {
    fun showInstitutions(institutions: List<BankingInstitutionItem>)

    fun onSearchTextChanged(text: String)

    fun showEmptyState()

    fun showLoading()

    fun showContent()
}
