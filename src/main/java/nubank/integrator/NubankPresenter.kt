/*
 * Declares what a Nubank integration presenter must supply: starting, choosing a login,
 * integrating, retrying, and setting accounts, the import period and category associations for its
 * NubankView.
 */
package nubank.integrator

import app.associate.AssociateCategoryDTO
import period.ImportPeriod
import app.util2.BasePresenter
import br.com.lanvato.integration.nubank.data.model.NubankAccount

abstract class NubankPresenter(
) : BasePresenter<NubankView>() {

    abstract fun setAccounts(accounts: List<NubankAccount>)

    abstract fun start(autoLogin: Boolean)

    abstract fun selectAuthentication(login: String, refreshing: Boolean)

    abstract fun integrate()

    abstract fun retry()

    abstract fun setPeriod(importPeriod: ImportPeriod)

    abstract fun setAssociateCategories(cards: List<AssociateCategoryDTO>)


}
