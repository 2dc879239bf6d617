/*
 * Loads the credit cards for a chosen month and passes them to the view, picking one of two data
 * sources by a feature check.
 */
package creditcard.invoicedatefilter

import android.content.Context
import app.finance.IsNewCreditCardStructEnabledUseCase
import creditcard.domain.CreditCardInvoiceUseCase
import creditcard.domain.InvoicesByMonthFetcher
import java.util.Calendar
import kotlinx.coroutines.launch

class CreditCardInvoiceDateFilterPresenter(
    private val isNewCreditCardStructEnabledUseCase: IsNewCreditCardStructEnabledUseCase,
    private val getInvoicesByMonthUseCase: InvoicesByMonthFetcher,
    private val invoiceUseCase: CreditCardInvoiceUseCase,
) : CreditCardDateFilterPresenter() {


    /**
     * launch is called unqualified, so the work runs in the presenter's own coroutine scope;
     * showLoading always comes before showCreditCards, and each view call is skipped while view is
     * null.
     */
    override fun getCreditCardList(context: Context, filterDate: Calendar) {

        launch {
            view?.showLoading()
            // With the new structure off, the older use case gets the whole Calendar; otherwise
            // the fetcher gets filterDate.time, the Date at that instant.
            if (!isNewCreditCardStructEnabledUseCase.execute()) {
                view?.showCreditCards(
                    invoiceUseCase.getCardsListByMonth(
                        filterDate
                    )
                )

            } else {
                view?.showCreditCards(
                    getInvoicesByMonthUseCase.getInvoicesForMonth(
                        filterDate.time
                    )
                )
            }
        }
    }


}
