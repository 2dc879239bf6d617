/*
 * Builds the credit-card entries for a given date. Cards come from the repository filter, and each
 * is paired with a date derived from its closing day, payment day and the requested calendar. An
 * invoice is looked up for each card, and only cards that have one are mapped to DTOs, in the
 * repository's order. Each DTO combines the invoice with the used-limit total, the issuer logo and
 * banking-institution data, and its position in the list decides whether it is enabled. The mapped
 * list is then given to a processor, and the processor's output is appended after it.
 */
package creditcard.domain

import app.budget.CreditCardListProcessor
import app.calendarapi.BillSource
import app.calendarapi.CalendarShifter
import app.finance.TotalSource
import app.finance.TransactionRepository
import app.model.Issuer
import app.promo.FeatureFlags
import app.repository2.BankingInstitutionRepository
import app.ui3.dayNumber
import app.ui3.month
import app.ui3.year
import app.ui3.today
import app.usecase.FetchByIdUseCase
import app.integration.IntegrationConfig
import app.util2.DateUtils
import br.com.lanvato.dto.CreditCardDTO
import br.com.lanvato.dto.InvoiceStatusDTO
import br.com.lanvato.entities.IntegrationBank
import invoice.model.CreditCard
import invoice.model.Invoice
import java.util.Calendar
import java.util.Locale

class GetClosedCardInvoicesUseCaseImp(
    private val locale: Locale,
    private val getCreditCardListUseCase: TransactionRepository,
    private val getClosedInvoiceDueDateUseCase: CalendarShifter,
    private val getInvoiceByDueDateUseCase: BillSource,
    private val getCreditCardLimitAmountUsedUseCase: TotalSource,
    private val getIssuerByIdUseCase: FetchByIdUseCase,
    private val getCreditCardIntegratingUseCase: CreditCardListProcessor,
    private val bankingInstitutionRepository: BankingInstitutionRepository
) : CreditCardsByDateProvider {

    /**
     * Cards whose invoice lookup returns null are dropped before mapIndexed, so the index passed
     * to mapper counts only cards that have an invoice. That index decides isEnabled.
     */
    override suspend fun getCardsForDate(calendar: Calendar): List<CreditCardDTO> =
        loadCreditCards()
            .map { buildInvoiceEntry(it, calendar) }
            .mapNotNull { getClosedInvoiceCard(it) }
            .mapIndexed { index, invoiceWithCard -> mapper(index, invoiceWithCard) }
            .buildFinalList()

    /**
     * The mapped cards keep their order and come first. Whatever processCreditCards returns for
     * them follows, so an empty result leaves the list unchanged.
     */
    private suspend fun List<CreditCardDTO>.buildFinalList(): List<CreditCardDTO> =
        this + getCreditCardIntegratingUseCase.processCreditCards(this)

    /**
     * The date comes from shiftDate and is computed before any invoice lookup. The card is kept
     * alongside it so the lookup result can be paired back with the card.
     */
    private fun buildInvoiceEntry(card: CreditCard, calendar: Calendar): ClosingDateWithCard =
        ClosingDateWithCard(
            getClosedInvoiceDueDateUseCase.shiftDate(card.closingDay, card.paymentDay, calendar),
            card
        )

    /**
     * The final false is passed unchanged to fetchBills. A null result drops the card from
     * getCardsForDate, so it takes no index.
     */
    private suspend fun getClosedInvoiceCard(closingDateWithCard: ClosingDateWithCard): InvoiceWithCard? =
        getInvoiceByDueDateUseCase.fetchBills(
            closingDateWithCard.cardDueDay,
            closingDateWithCard.closingDay,
            closingDateWithCard.closingMonth,
            false
        )?.let { InvoiceWithCard(it, closingDateWithCard.card) }

    /**
     * Archived and deleted cards are excluded, so they never produce an entry.
     */
    private suspend fun loadCreditCards(): List<CreditCard> =
        getCreditCardListUseCase.findTransactions(
            TransactionRepository.TransactionFilter(
                archived = false,
                active = false
            )
        )

    /**
     * Returns the integration bank and the institution logo as a pair, and each part can be null
     * on its own.
     */
    private suspend fun getIntegrationBankAndLogo(
        institutionId: String?,
        automatic: Boolean,
    ): Pair<IntegrationBank?, String?> {
        // A card without an institution gets no repository lookup and yields two nulls.
        if (institutionId == null) {
            return Pair(null, null)
        }
        val bankingInstitution =
            bankingInstitutionRepository.findByBankName(institutionId)
        // If the repository finds no institution, the name falls back to orEmpty.
        val institution = bankingInstitution?.name.orEmpty()

        // The bank is resolved only for automatic cards, but the logo is taken from the
        // institution either way. A manual card with a known institution still gets its logo.
        return (if (automatic) IntegrationBank.findByTitle(institution) else null) to
                bankingInstitution?.logoUrl
    }

    private fun createInvoiceStatus(invoice: Invoice): InvoiceStatusDTO =
        InvoiceStatusDTO().apply {
            invoiceDate = invoice.dueDate
            invoiceType = 1
            // Partial payment is checked first, so an invoice for which both checks hold gets
            // status 1. An invoice with neither payment state gets 2.
            invoiceStatus = if (invoice.isPaidPartial()) 1 else if (invoice.isPaidTotal()) 0 else 2
        }

    /**
     * Once unlimitedVersions is set, every index is enabled. Otherwise an index is enabled only
     * below createCreditCardLimit. With a limit of 2, indexes 0 and 1 are enabled and index 2 is
     * not.
     */
    private fun isVersionSupported(version: Int): Boolean =
        FeatureFlags.unlimitedVersions ||
                !FeatureFlags.unlimitedVersions && version < IntegrationConfig.createCreditCardLimit

    /**
     * The issuer id is widened to Long for execute. The result is cast to Issuer?, so a null
     * result gives a null logo.
     */
    private suspend fun getIssuerLogo(issuerId: Int): String? =
        (getIssuerByIdUseCase.execute(issuerId.toLong()) as Issuer?)?.logoUrl

    /**
     * Runs once per card that has an invoice. It makes a separate suspend call each for the
     * institution, the used-limit total and the issuer logo.
     */
    private suspend fun mapper(index: Int, invoiceWithCard: InvoiceWithCard): CreditCardDTO =
        with(invoiceWithCard) {
            // Destructures the pair so bank and logo fill institutionBank and institutionLogo
            // below.
            val (bank, logo) = getIntegrationBankAndLogo(card.institutionId, card.isAutomatic)
            // A settled invoice shows the amount paid rather than its total. isBestCard
            // compares only the day of the month with closingDay.
            return CreditCardDTO(
                cardId = card.id,
                name = card.name,
                limit = card.limitValue,
                flag = card.flag,
                amountInvoice = if (invoice.isSettled()) invoice.paidValue else invoice.totalValue,
                amountUsed = getCreditCardLimitAmountUsedUseCase.getTotalByCategory(card.id),
                cardIdWeb = card.idWeb,
                isBestCard = today().dayNumber == card.closingDay,
                dueDateFormatted = DateUtils.formatMediumDate(
                    invoice.paymentDate.time,
                    locale
                ),
                dueDate = invoice.paymentDate,
                isEnabled = isVersionSupported(index),
                isIntegrated = card.isAutomatic,
                invoiceMonth = invoice.dueDate.month,
                invoiceYear = invoice.dueDate.year,
                invoiceStatusDTO = createInvoiceStatus(invoice),
                statusIntegration = card.integrationStatus,
                issuerId = card.issuerId.toLong(),
                issuerLogo = getIssuerLogo(card.issuerId),
                institutionBank = bank,
                institutionLogo = logo
            )
        }

    private class ClosingDateWithCard(private val closingDate: Calendar, val card: CreditCard) {
        val closingDay: Int
            get() = closingDate.month
        val closingMonth: Int
            get() = closingDate.year
        val cardDueDay: Int
            get() = card.id
    }

    /**
     * Holds the invoice that was found together with its card, so mapper reads both through
     * with().
     */
    private class InvoiceWithCard(val invoice: Invoice, val card: CreditCard)
}
