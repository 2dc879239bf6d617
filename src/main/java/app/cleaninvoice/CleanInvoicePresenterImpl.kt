/*
 * Drives a dialog about clearing one wallet's bill for a given month and year. load looks up the
 * wallet, remembers it with the month and year, and picks which description to show. onCancel
 * later passes those remembered values to the use case, so it depends on load having found a
 * wallet first.
 */
package app.cleaninvoice

import app.core.coroutines.CoroutineScopes
import app.data.dao.AccountDataSource
import app.data.dao.SummaryDataSource
import app.model.Wallet
import br.com.lanvato.creditcard.clean_invoice.CleanInvoiceUseCase
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CleanInvoicePresenterImpl constructor(
    private val invoiceDAO: SummaryDataSource,
    private val creditCardDAO: AccountDataSource,
    private val cleanInvoiceUseCase: CleanInvoiceUseCase,
    private val contextProvider: CoroutineScopes = CoroutineScopes()
) : CleanInvoicePresenter() {

    /**
     * Set only by load when the wallet lookup succeeds; until then this stays null and month and
     * year stay 0, and onCancel passes those values on unchanged.
     */
    private var creditCard: Wallet? = null
    private var month: Int = 0
    private var year: Int = 0

    override fun load(creditCardID: Int, month: Int, year: Int) {
        if (creditCardID <= 0) {
            view?.dismissView()
            return
        }

        launch {
            val creditCard = withContext(contextProvider.scope) {
                creditCardDAO.findById(creditCardID)
            }

            creditCard?.let {
                this@CleanInvoicePresenterImpl.creditCard = it
                this@CleanInvoicePresenterImpl.month = month
                this@CleanInvoicePresenterImpl.year = year

                // An existing summary for this month means it is shown as already paid; a null
                // result falls back to the plain description.
                invoiceDAO.findByDate(it.id, month, year)?.let {
                    view?.showPaidDescription()
                } ?: view?.showDescription()

            } ?: run {
                // An id with no stored wallet leaves nothing to show, so the dialog closes.
                view?.dismissView()
            }
        }
    }

    override fun onConfirm() {
        view?.dismissView()
    }

    /**
     * Runs the clean with progress shown; on any Exception it restores content and reports failure
     * without closing, otherwise it reports success and closes.
     */
    override fun onCancel() {
        launch {
            view?.showProgress()
            try {
                cleanInvoiceUseCase(creditCard, month, year)
            } catch (exception: Exception) {
                view?.showContent()
                view?.showFailure()
                return@launch
            }
            view?.showContent()
            view?.showSuccess()
            view?.dismissView()
        }
    }

}
