/*
 * Screen callbacks the institution presenter drives: the suggestion list, the chosen institution,
 * the loading indicator and an empty state.
 */
package app.institution.input

import app.util2.PresenterView
import institution.BankingInstitutionItem

interface InstitutionInputView : PresenterView {

    fun showSuggestions(institutions: List<BankingInstitutionItem>)

    fun showInstitution(institution: BankingInstitutionItem)

    fun hideLoading()

    fun showEmptyState()

}
