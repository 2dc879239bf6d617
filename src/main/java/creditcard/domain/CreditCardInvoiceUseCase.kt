/*
 * Builds the list of credit card entries for a month and the dashboard group that wraps it,
 * running all of the work on the injected dispatcher, which defaults to Dispatchers.IO. For each
 * active wallet it decides whether the invoice is open or closed, then asks the open or closed
 * invoice use case for the entry. Continuable bank authentications are added after the cards.
 * Stored integrations not yet in the list go in front of it as placeholders. getCardsForDashboard
 * either takes that month list or the ready-made current-month lists, totals the limits and
 * invoice amounts, and can put a summary entry in front.
 */
package creditcard.domain

import app.dashboard.item.LoadingState
import app.dashboard.item.SuccessState
import app.dashboard.items.CreditCardGroup
import app.data.CurrencyUtils
import app.data.dao.AccountDataSource
import app.data.dao.SummaryDataSource
import app.model.Wallet
import app.promo.FeatureFlags
import app.integration.IntegrationConfig
import app.repository2.BankingInstitutionRepository
import app.ui3.dayNumber
import app.ui3.month
import app.ui3.year
import app.ui3.isSameMonth
import app.ui3.today
import br.com.lanvato.dto.CreditCardDTO
import br.com.lanvato.dto.InvoiceStatusDTO
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode
import domain.repository.IntegrationStore
import domain.repository.IntegrationEntityStore
import integration.query.IntegrationByModeQuery
import integration2.IntegrationAuthenticationStatus
import app.util2.DateUtils
import java.util.Calendar
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CreditCardInvoiceUseCase(
    private val integrationRepository: IntegrationEntityStore,
    private val integrationAuthenticationRepository: IntegrationStore,
    private val bankingInstitutionRepository: BankingInstitutionRepository,
    private val creditCardDAO: AccountDataSource,
    private val invoiceDAO: SummaryDataSource,
    private val openInvoiceUseCase: CreditCardOpenInvoiceUseCase,
    private val closedInvoiceUseCase: CreditCardClosedInvoiceUseCase,

    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) {

    /**
     * For the current month, the invoice is open only when getPaymentStatus returns 2 or more, today's
     * day number is below dayNow and diaVencimento is below diaCorte. For any other month, only
     * DateUtils.isOnOrAfter decides.
     */
    private fun checkCardInvoiceOpen(
        creditCard: Wallet,
        calendar: Calendar,
        dayNow: Int,
    ): Boolean {
        // Starts as false, so in the current month a payment status of 0 or 1 leaves the invoice
        // closed.
        var isOpen = false
        val dataNowCalendar = Calendar.getInstance()
        if (DateUtils.isSameMonth(calendar, dataNowCalendar)) {
            val invoiceStatus = invoiceDAO.getPaymentStatus(creditCard.id, calendar.month, calendar.year)
            if (invoiceStatus != 0 && invoiceStatus != 1) {
                val dayNumberNow = dataNowCalendar.dayNumber
                // Example: today is day 5, dayNow 10, diaVencimento 10 and diaCorte 20; 5 < 10 and
                // 10 < 20, so the invoice is open, while on day 12 it is closed.
                isOpen = dayNumberNow < dayNow && creditCard.diaVencimento < creditCard.diaCorte
            }
        } else {
            // Only reached for months other than the current one.
            isOpen = DateUtils.isOnOrAfter(calendar, dataNowCalendar)
        }
        return isOpen
    }

    suspend fun getCardsListByMonth(calendar: Calendar): MutableList<CreditCardDTO> =
        withContext(dispatcher) {
            val listWallet = creditCardDAO.getActive()
            // The index is the wallet's position in the active list; e.g. with
            // createCreditCardLimit 2 and no bypass flag, indices 0 and 1 get needLimit true and
            // index 2 gets false.
            val listCardsDTO = listWallet.mapIndexed { index, wallet ->
                val needLimit = FeatureFlags.isCreditLimitBypassed
                        || index < IntegrationConfig.createCreditCardLimit
                // The card's own diaVencimento is passed as dayNow, so the current-month check
                // compares today with that card's due day.
                if (checkCardInvoiceOpen(wallet, calendar, wallet.diaVencimento)) {
                    openInvoiceUseCase.getOpenInvoice(needLimit, calendar, wallet)
                } else {
                    closedInvoiceUseCase.getClosedInvoice(needLimit, calendar, wallet)
                }
            }.toMutableList()

            // A credit card authentication adds an entry only when saveIntegration returns an item
            // for its bank and its status is AVAILABLE. These entries go after the card entries.
            integrationAuthenticationRepository.getByMode(IntegrationMode.CREDIT_CARD)
                .forEach {
                    val item = bankingInstitutionRepository.saveIntegration(it.bank)
                    if (item != null && it.status == IntegrationAuthenticationStatus.AVAILABLE) {
                        listCardsDTO.add(
                            CreditCardDTO.cardContinueIntegration(it, item)
                        )
                    }
                }

            // A stored integration whose name matches no entry gets an "integrating" placeholder
            // at index 0, so each later one lands ahead of the earlier ones. A matching name
            // deletes the stored record instead. A null name or bank becomes an empty string.
            integrationRepository.query(IntegrationByModeQuery(IntegrationMode.CREDIT_CARD))
                .forEach { integration ->
                    if (listCardsDTO.none { it.name == integration.name }) {
                        listCardsDTO.add(
                            0,
                            CreditCardDTO.cardIntegrating(integration.name ?: "").apply {
                                institutionBank = IntegrationBank.findByTitle((integration.bank ?: ""))
                            }
                        )
                    } else {
                        integrationRepository.delete(integration)
                    }
                }
            listCardsDTO
        }

    /**
     * The month counts as current only when pagerCardsPosition is false and the calendar falls in
     * today's month. In that case invoiceType 0 selects the open list and any other value the
     * closed list. Otherwise the full month list is built, including integration entries.
     */
    suspend fun getCardsForDashboard(
        tabLayoutTypePosition: Int,
        pagerCardsPosition: Boolean,
        invoiceType: Int, // open or close
        calendar: Calendar,
    ): CreditCardGroup =  withContext(dispatcher) {
        val isCurrentMonth = !pagerCardsPosition && today().isSameMonth(calendar)
        val cardsList: MutableList<CreditCardDTO> = (
            if (isCurrentMonth) {
                if (invoiceType == 0) openInvoiceUseCase.getOpenInvoiceList()
                else closedInvoiceUseCase.getClosedInvoiceList()
            } else {
                getCardsListByMonth(calendar)
            }
        ).toMutableList()
        var limit = CurrencyUtils.fromInt(0)
        var invoiceAmounts = CurrencyUtils.fromInt(0)
        // Running totals start from CurrencyUtils.fromInt(0), so an empty list leaves both at
        // zero.
        cardsList.forEach {
            limit = limit.add(it.limit)
            invoiceAmounts = invoiceAmounts.add(it.amountInvoice)
        }
        // On tab 0 with at least one card, a summary entry with flag -1 is put at index 0. Its
        // amountUsed comes from the closed invoice header, not from the summed list.
        if (tabLayoutTypePosition == 0 && cardsList.isNotEmpty()) {
            val cardInvoiceStatusDto = InvoiceStatusDTO()
            cardInvoiceStatusDto.invoiceCalendarFilter = isCurrentMonth
            cardInvoiceStatusDto.invoiceType = invoiceType
            cardInvoiceStatusDto.invoiceDate = calendar
            cardsList.add(
                0,
                CreditCardDTO().apply {
                    this.limit = limit
                    this.invoiceStatusDTO = cardInvoiceStatusDto
                    this.amountInvoice = invoiceAmounts
                    this.amountUsed =
                        closedInvoiceUseCase.getClosedInvoiceHeader().totalLimitAvailableValue
                    this.flag = -1
                }
            )
        }
        // The group options carry the same type, date and current-month flag whether or not a
        // summary entry was added.
        val invoiceOptions = InvoiceStatusDTO(invoiceType, invoiceDate = calendar, invoiceCalendarFilter = isCurrentMonth)

        // The state is SuccessState for an empty list and LoadingState for a non-empty one.
        return@withContext CreditCardGroup(cardsList, tabLayoutTypePosition, invoiceOptions, if (cardsList.isEmpty()) SuccessState else LoadingState)
    }
}
