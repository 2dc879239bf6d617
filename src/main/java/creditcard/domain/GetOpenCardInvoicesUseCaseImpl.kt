/*
 * Builds the credit card list with open invoices for a given date. Each non-archived card from the
 * repository gets its own open-invoice due date from the adjuster, and that due date's month and
 * year select the card's invoice. Cards without an invoice are dropped. Each remaining card
 * becomes a DTO with bank, issuer and invoice-status data, and the integrating processor's cards
 * are appended after them.
 */
package creditcard.domain

import app.budget.CreditCardListProcessor
import app.calendarapi.BillSource
import app.calendarapi.CalendarAdjuster
import app.finance.TotalSource
import app.finance.TransactionRepository
import app.integration.IntegrationConfig
import app.promo.FeatureFlags
import app.repository2.BankingInstitutionRepository
import app.ui3.dayNumber
import app.ui3.month
import app.ui3.year
import app.usecase.FetchByIdUseCase
import app.util2.DateUtils
import br.com.lanvato.dto.CreditCardDTO
import br.com.lanvato.dto.InvoiceStatusDTO
import br.com.lanvato.entities.IntegrationBank
import invoice.model.CreditCard
import invoice.model.Invoice
import java.util.Calendar
import java.util.Locale

/**
 * Loads open invoices for credit cards and returns them as [CreditCardDTO].
 * For each card with an invoice on its open invoice due date it builds a [CreditCardDTO] including
 * bank/issuer logo and invoice status information.
 */
class GetOpenCardInvoicesUseCaseImpl(
    private val locale: Locale,
    private val getCreditCardListUseCase: TransactionRepository,
    private val getOpenInvoiceDueDateUseCase: CalendarAdjuster,
    private val getInvoiceByDueDateUseCase: BillSource,
    private val getCreditCardLimitAmountUsedUseCase: TotalSource,
    private val getIssuerByIdUseCase: FetchByIdUseCase,
    private val getCreditCardIntegratingUseCase: CreditCardListProcessor,
    private val bankingInstitutionRepository: BankingInstitutionRepository
) : CreditCardLoader {

    /**
     * The same dueDate goes to every card, but each card derives its own invoice date from its
     * closing and payment days.
     */
    override suspend fun loadCardsForDate(dueDate: Calendar): List<CreditCardDTO> {
        val cards = getCreditCardListUseCase
            .findTransactions(TransactionRepository.TransactionFilter(archived = false, active = false))
        // DueDateCard only carries the adjusted date and the card, so the invoice lookup can read
        // cardId, month and year from it.
        val cardInvoices = cards.map { card ->
            val adjustedDueDate = getOpenInvoiceDueDateUseCase
                .adjustCalendar(card.closingDay, card.paymentDay, dueDate)
            DueDateCard(
                date = adjustedDueDate,
                card = card
            )
        }.mapNotNull { dueDateCard ->
            val invoice = getInvoiceByDueDateUseCase.fetchBills(
                dueDateCard.cardId,
                dueDateCard.month,
                dueDateCard.year,
                false
            )
            // A card whose lookup returns null is removed here, so later indexes count only cards
            // that have an invoice.
            when {
                invoice != null -> InvoiceCard(invoice, dueDateCard.card)
                else -> null
            }
        }.mapIndexed { index, invoiceCard ->
            val invoice = invoiceCard.invoice
            val card = invoiceCard.card
            // Bank name and logo come from the card's institutionId, and the integration bank is
            // resolved only for automatic cards.
            val (integrationBank, integrationLogoUrl) = getIntegrationBankAndLogo(
                bankName = card.institutionId,
                isAutomatic = card.isAutomatic
            )
            val totalByCategory = getCreditCardLimitAmountUsedUseCase.getTotalByCategory(card.id)
            val today = app.ui3.today()
            // Compares only the day of the month. For example, with closingDay 10, isBestCard is
            // true on the 10th of any month.
            val isToday = today.dayNumber == card.closingDay
            // The DTO's dueDate and formatted date come from the invoice's refundDate, while
            // invoiceMonth and invoiceYear come from its dueDate.
            val closingDate = invoice.refundDate
            CreditCardDTO(
                cardId = card.id,
                name = card.name,
                limit = card.limitValue,
                flag = card.flag,
                amountInvoice = invoice.totalValue,
                amountUsed = totalByCategory,
                cardIdWeb = card.idWeb,
                isBestCard = isToday,
                dueDateFormatted = DateUtils.formatMediumDate(closingDate?.time, locale),
                dueDate = closingDate,
                isEnabled = when {
                    // Without the flag, only the first createCreditCardLimit invoiced cards in
                    // repository order are enabled. With a limit of 2, indexes 0 and 1 are enabled
                    // and index 2 is not.
                    FeatureFlags.unlimited -> true
                    else -> index < IntegrationConfig.createCreditCardLimit
                },
                isIntegrated = card.isAutomatic,
                invoiceMonth = invoice.dueDate.month,
                invoiceYear = invoice.dueDate.year,
                invoiceStatusDTO = InvoiceStatusDTO().apply {
                    invoiceDate = invoice.dueDate
                    invoiceType = 0
                    // The partial check comes first, so an invoice that also fails isPaidTotal
                    // still gets 1. An invoice that is not paid in total gets 2, and one that is
                    // fully paid gets 0.
                    invoiceStatus = when {
                        invoice.isPaidPartial() -> 1
                        !invoice.isPaidTotal() -> 2
                        else -> 0
                    }
                },
                statusIntegration = card.integrationStatus,
                institutionBank = integrationBank,
                institutionLogo = integrationLogoUrl,
                issuerId = card.issuerId.toLong(),
                issuerLogo = card.issuerId.let {
                    // A missing issuer leaves issuerLogo null.
                    getIssuerByIdUseCase.execute(it.toLong())
                }?.logoUrl
            )
        }
        val open = buildFinalList(cardInvoices)
        return open
    }

    /**
     * Builds the final list of [CreditCardDTO] by appending the cards returned by the
     * credit card integrating use case.
     */
    private suspend fun buildFinalList(list: List<CreditCardDTO>): List<CreditCardDTO> {
        // The processor receives the already built DTOs, and its result is appended after them
        // with no de-duplication.
        val integrated = getCreditCardIntegratingUseCase.processCreditCards(list)
        return list + integrated
    }

    /**
     * Retrieves the integration bank (only for automatic cards) and the bank logo URL
     * for the given [bankName].
     */
    private suspend fun getIntegrationBankAndLogo(
        bankName: String?,
        isAutomatic: Boolean
    ): Pair<IntegrationBank?, String?> {
        // Returns early without touching the repository when the card has no institution.
        if (bankName == null) return Pair(null, null)

        val bank = bankingInstitutionRepository.findByBankName(bankName)
        // If no bank is found, logoUrl is null and an automatic card's title lookup uses this
        // fallback name.
        val actualBank = bank?.name ?: ""
        val logoUrl = bank?.logoUrl

        val integrationBank = when {
            isAutomatic -> IntegrationBank.findByTitle(actualBank)
            else -> null
        }

        return integrationBank to logoUrl
    }
    /**
     * Pairs an invoice with its card so the DTO step can use both.
     */
    private class InvoiceCard(val invoice: Invoice, val card: CreditCard)
    private class DueDateCard(
        val date: Calendar,
        val card: CreditCard
    ) {
        /**
         * Reads through to the wrapped card and date, so the values always match the stored
         * Calendar.
         */
        val cardId: Int
            get() = card.id

        val month: Int
            get() = date.month

        val year: Int
            get() = date.year
    }
}
