/*
 * Loads closed credit card invoices for the view, choosing on each call between a legacy use case
 * and a date-based provider by a feature flag. Results go to view.showCards with the caller's
 * emptyView flag passed through unchanged.
 */
package app.creditcard.closed

import app.finance.IsNewCreditCardStructEnabledUseCase
import app.ui3.today
import creditcard.domain.CreditCardClosedInvoiceUseCase
import creditcard.domain.CreditCardsByDateProvider
import kotlinx.coroutines.launch

class CreditCardClosedInvoicesPresenter(
    private val isNewCreditCardStructEnabledUseCase: IsNewCreditCardStructEnabledUseCase,
    private val getClosedCardInvoicesUseCase: CreditCardsByDateProvider,
    private val getClosedCardInvoicesLegacyUseCase: CreditCardClosedInvoiceUseCase,
) :
    CreditCardPresenter() {

    /**
     * Loads nothing here; it only hides the loading indicator.
     */
    override fun loadInvoices() {
        view?.hideLoading()
    }

    override fun getClosedInvoices(emptyView: Boolean) {
        launch {
            if (!isNewCreditCardStructEnabledUseCase.execute()) {
                view?.showCards(getClosedCardInvoicesLegacyUseCase.getClosedInvoiceList(), emptyView)
            } else {
                view?.showCards(getClosedCardInvoicesUseCase.getCardsForDate(today()), emptyView)
            }
        }
    }
}
