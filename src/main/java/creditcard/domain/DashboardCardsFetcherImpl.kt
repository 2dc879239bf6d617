/*
 * Builds the dashboard's credit card group for one month, with all loading done on the IO
 * dispatcher. A month other than the current one, or any month when ignoreToday is set, loads by
 * month. The current month loads open invoices when groupStep is 0 and closed ones otherwise. On
 * step 0 with a non-empty list, a summary goes first.
 */
package creditcard.domain

import app.dashboard.item.LoadingState
import app.dashboard.item.SuccessState
import app.dashboard.items.CreditCardGroup
import app.ui3.isSameMonth
import app.ui3.today
import br.com.lanvato.dto.InvoiceStatusDTO
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DashboardCardsFetcherImpl(
    private val getInvoicesByMonthUseCase: InvoicesByMonthFetcher,
    private val getOpenCardInvoicesUseCase: CreditCardLoader,
    private val getClosedCardInvoicesUseCase: CreditCardsByDateProvider,
    private val getTotalCreditCardForDashboardUseCase: InvoiceSummaryCalculator
) : DashboardCardsFetcher {

    override suspend fun fetchDashboardCards(
        step: Int,
        ignoreToday: Boolean,
        groupStep: Int,
        calendar: Calendar
    ): CreditCardGroup = withContext(Dispatchers.IO) {
        val isNotCurrentMonth = !today().isSameMonth(calendar)
        // Example: ignoreToday false with a calendar in this month gives presentApi false, so the
        // date-based loaders run.
        val presentApi = if (ignoreToday) true else isNotCurrentMonth
        val listResult = if (!presentApi) {
            if (groupStep == 0) {
                getOpenCardInvoicesUseCase.loadCardsForDate(calendar)
            } else {
                getClosedCardInvoicesUseCase.getCardsForDate(calendar)
            }
        } else {
            getInvoicesByMonthUseCase.getInvoicesForMonth(calendar.time)
        }
        val listTemp = listResult.toMutableList()
        if (step == 0 && listTemp.isNotEmpty()) {
            val isOld = presentApi
            // The summary is computed before its insertion, so it never covers itself.
            val creditCardDetails = getTotalCreditCardForDashboardUseCase.calculateInvoiceSummary(listTemp, isOld, groupStep, calendar)
            listTemp.add(0, creditCardDetails)
        }
        val invoiceStatus = InvoiceStatusDTO(groupStep, invoiceDate = calendar, invoiceCalendarFilter = !presentApi)
        // An empty list yields SuccessState and any loaded cards yield LoadingState.
        val nextState = if (listTemp.isEmpty()) {
            SuccessState
        } else {
            LoadingState
        }
        CreditCardGroup(listTemp, step, invoiceStatus, nextState)
    }
}
