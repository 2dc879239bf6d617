/*
 * Keeps a selected month and year for an invoice screen and reports every change to the view
 * through onMonthChanged. Two methods step the month backward or forward with year wrap-around,
 * two others set it from a Calendar, and bindDayView opens a month picker seeded with the current
 * pair. The two list methods run in a coroutine where a flag chooses between legacy header use
 * cases plus the DAO's active cards, and newer use cases that load cards for today and build a
 * header from that list. Data is fetched on Dispatchers.IO, and the view is updated only after
 * each withContext returns.
 */
package creditcard.host

import android.view.View
import app.data.dao.AccountDataSource
import app.finance.IsNewCreditCardStructEnabledUseCase
import app.ui3.month
import app.ui3.year
import app.ui3.today
import br.com.lanvato.dto.CreditCardDTO
import creditcard.domain.CreditCardClosedInvoiceUseCase
import creditcard.domain.CreditCardLoader
import creditcard.domain.CreditCardOpenInvoiceUseCase
import creditcard.domain.CreditCardsByDateProvider
import creditcard.domain.InvoiceHeaderUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.dialog.MonthSelectionCallback
import ui.dialog.showMonthPickerDialog
import java.util.Calendar

class CreditCardListPresenter(
    private val creditCardDAO: AccountDataSource,
    private val getOpenCardInvoicesUseCase: CreditCardLoader,
    private val getOpenCardInvoicesLegacyUseCase: CreditCardOpenInvoiceUseCase,
    private val getClosedCardInvoicesUseCase: CreditCardsByDateProvider,
    private val getClosedCardInvoicesLegacyUseCase: CreditCardClosedInvoiceUseCase,
    private val isNewCreditCardStructEnabledUseCase: IsNewCreditCardStructEnabledUseCase,
    private val makeHeaderFromOpenInvoicesUseCase: InvoiceHeaderUseCase,
    private val makeHeaderFromClosedInvoicesUseCase: InvoiceHeaderUseCase,
) : InvoiceCalendarPresenter() {

    /**
     * Month is zero-based (0..11) as in Calendar. Both fields start at 0 until a Calendar is
     * loaded, and each mutator keeps month inside that range.
     */
    private var month = 0
    private var year = 0

    override fun refreshInvoices() {
        // Step back one month, wrapping to December of the previous year
        if (month > 0) {
            month -= 1
        } else {
            // Example: month 0 of year Y becomes month 11 of year Y-1.
            month = 11
            year -= 1
        }
        view?.onMonthChanged(month, year)
    }

    override fun showEmptyState() {
        // Step forward one month, wrapping to January of the next year
        if (month < 11) {
            month += 1
        } else {
            // Example: month 11 of year Y becomes month 0 of year Y+1.
            month = 0
            year += 1
        }
        view?.onMonthChanged(month, year)
    }

    /**
     * Copies month and year straight from the Calendar and notifies the view. loadInvoicesForYear
     * below does exactly the same.
     */
    override fun loadInvoicesForMonth(calendar: Calendar) {
        month = calendar.month
        year = calendar.year
        view?.onMonthChanged(month, year)
    }

    override fun loadInvoicesForYear(calendar: Calendar) {
        month = calendar.month
        year = calendar.year
        view?.onMonthChanged(month, year)
    }

    override fun bindDayView(layoutMes: View, callback: MonthSelectionCallback) {
        // Nothing opens when there is no view or it has no context. The picker starts on the month
        // and year held here.
        view?.getContext()?.let {
            it.showMonthPickerDialog(layoutMes, month, year, callback)
        }
    }

    override fun onNextMonth() {
        // Only asks the view to show an error and leaves the held month and year unchanged.
        view?.showError()
    }

    override fun getClosedInvoiceList() {
        launch {
            // Legacy card structure reads cards from the DAO; the new one loads invoices by date
            if(!isNewCreditCardStructEnabledUseCase.execute()){
                // The card list and the header are fetched in two sequential IO switches. The list
                // only decides which empty-state call runs below.
                val wallets = withContext(Dispatchers.IO) {
                    creditCardDAO.getActive()
                }
                val headerDTO = withContext(Dispatchers.IO) {
                    getClosedCardInvoicesLegacyUseCase.getClosedInvoiceHeader()
                }
                view?.showInvoiceHeader(headerDTO)
                // An empty list calls showLoading and a non-empty one calls hideEmptyState. The
                // header is shown first in both cases.
                if (wallets.isEmpty()) view?.showLoading()
                else view?.hideEmptyState()
            }
            else {
                val cards : List<CreditCardDTO> = withContext(Dispatchers.IO) {
                    getClosedCardInvoicesUseCase.getCardsForDate(today())
                }
                val headerDTO = withContext(Dispatchers.IO) {
                    // The header is computed from the same card list loaded just above, so the
                    // header and the empty-state choice reflect one load.
                    makeHeaderFromClosedInvoicesUseCase
                        .calculate(cards, today())
                }
                view?.showInvoiceHeader(headerDTO)
                if (cards.isEmpty()) view?.showLoading()
                else view?.hideEmptyState()
            }
        }
    }

    override fun getOpenInvoiceList() {
        // Mirrors getClosedInvoiceList but uses the open-invoice use cases and delivers the header
        // through showInvoiceDetails instead of showInvoiceHeader.
        launch {
            // Legacy card structure reads cards from the DAO; the new one loads invoices by date
            if(!isNewCreditCardStructEnabledUseCase.execute()){
                val wallets = withContext(Dispatchers.IO) {
                    creditCardDAO.getActive()
                }
                val headerDTO = withContext(Dispatchers.IO) {
                    getOpenCardInvoicesLegacyUseCase.getOpenInvoiceHeader()
                }
                view?.showInvoiceDetails(headerDTO)
                if (wallets.isEmpty()) view?.showLoading()
                else view?.hideEmptyState()
            }
            else {
                val cards: List<CreditCardDTO> = withContext(Dispatchers.IO) {
                    // On this path the header depends only on the cards returned for today and the
                    // date passed alongside them.
                    getOpenCardInvoicesUseCase.loadCardsForDate(today())
                }
                val headerDTO = withContext(Dispatchers.IO) {
                    makeHeaderFromOpenInvoicesUseCase
                        .calculate(cards, today())
                }
                view?.showInvoiceDetails(headerDTO)
                if (cards.isEmpty()) view?.showLoading()
                else view?.hideEmptyState()
            }
        }
    }

}
