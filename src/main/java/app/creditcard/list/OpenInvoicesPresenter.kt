/*
 * Feeds the credit card list view from one of two sources, chosen by a feature check that runs on
 * every load. setLoading starts a coroutine, asks whether the new structure is enabled, then loads
 * the legacy open-invoice list or the cards for today. reload fetches nothing and only shows the
 * empty state.
 */
package app.creditcard.list

import app.finance.IsNewCreditCardStructEnabledUseCase
import app.ui3.today
import creditcard.domain.CreditCardLoader
import creditcard.domain.CreditCardOpenInvoiceUseCase
import kotlinx.coroutines.launch

internal class OpenInvoicesPresenter(
    private val newStructEnabledUseCase: IsNewCreditCardStructEnabledUseCase,
    private val openInvoicesUseCase: CreditCardLoader,
    private val legacyOpenInvoicesUseCase: CreditCardOpenInvoiceUseCase
) : CreditCardListPresenter() {

    override fun reload() {
        view?.showEmptyState()
    }

    override fun setLoading(isLoading: Boolean) {
        launch {
            if (!newStructEnabledUseCase.execute()) {
                // If the view is null when the load finishes, the result is dropped.
                view?.showCreditCards(legacyOpenInvoicesUseCase.getOpenInvoiceList(), isLoading)
            } else {
                view?.showCreditCards(openInvoicesUseCase.loadCardsForDate(today()), isLoading)
            }
        }
    }

}
