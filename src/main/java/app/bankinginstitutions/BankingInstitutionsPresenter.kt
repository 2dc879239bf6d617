/*
 * Declares the two requests the sheet makes: load every institution, and search by query.
 */
package app.bankinginstitutions

import app.util2.BasePresenter

abstract class BankingInstitutionsPresenter : BasePresenter<BankingInstitutionsView>() {
    abstract fun loadInstitutions()

    abstract fun searchInstitutions(query: String)
}
