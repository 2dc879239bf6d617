package nubank.integrator

import app.associate.AssociateCategoryDTO
import period.ImportPeriod
import app.util2.BasePresenter
import br.com.lanvato.integration.nubank.data.model.NubankAccount

/**
 * Subclasses supply each step. The abstract calls feed results into the NubankView bound through
 * BasePresenter.
 */
abstract class NubankPresenter(
) : BasePresenter<NubankView>() {

    abstract fun showAccounts(accounts: List<NubankAccount>)

    abstract fun setProgressVisible(visible: Boolean)

    abstract fun onAuthenticationResult(token: String, authenticated: Boolean)

    abstract fun showEmptyState()

    abstract fun hideLoading()

    abstract fun showInvoice(importPeriod: ImportPeriod)

    abstract fun showCards(cards: List<AssociateCategoryDTO>)


}
