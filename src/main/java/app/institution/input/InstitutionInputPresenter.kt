/*
 * Contract for a presenter that tracks a chosen banking institution and supplies suggestions and
 * loading or empty states to an InstitutionInputView.
 */
package app.institution.input

import app.util2.BasePresenter
import institution.BankingInstitutionItem

abstract class InstitutionInputPresenter : BasePresenter<InstitutionInputView>() {

    abstract val selectedInstitution: BankingInstitutionItem?

    abstract fun setInstitution(institution: BankingInstitutionItem)

    abstract fun setBankingInstitution(name: String?)

    abstract fun fetchSuggestions()

    abstract fun hideLoading()

    abstract fun showEmptyState()

}
