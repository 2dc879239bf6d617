/*
 * Builds one credit card summary for each card that has an invoice in the requested month. Cards
 * come from the transaction repository, and each is paired with its bill for the month and year of
 * the date. Cards without a bill are dropped before mapping. The mapper fills each DTO from the
 * card, its invoice, the used-limit total, the banking institution and the issuer. The finished
 * list goes to the credit card list processor, and that output is appended after it.
 */
package creditcard.domain

import app.budget.CreditCardListProcessor
import app.calendarapi.BillSource
import app.calendar2.monthOf
import app.calendar2.yearOf
import app.finance.TotalSource
import app.finance.TransactionRepository
import app.integration.IntegrationConfig
import app.model.Issuer
import app.promo.FeatureFlags
import app.repository2.BankingInstitutionRepository
import app.ui3.dayNumber
import app.ui3.month
import app.ui3.year
import app.ui3.today
import app.usecase.FetchByIdUseCase
import app.util2.DateUtils
import banking.institution.BankingInstitution
import br.com.lanvato.dto.CreditCardDTO
import br.com.lanvato.dto.InvoiceStatusDTO
import br.com.lanvato.entities.IntegrationBank
import invoice.model.CreditCard
import invoice.model.Invoice
import invoice.model.InvoiceStatus
import java.util.Date
import java.util.Locale

class GetInvoicesByMonthUseCaseImpl(
    private val locale: Locale,
    private val getCreditCardListUseCase: TransactionRepository,
    private val getCreditCardLimitAmountUsedUseCase: TotalSource,
    private val getInvoiceByDueDateUseCase: BillSource,
    private val getIssuerByIdUseCase: FetchByIdUseCase,
    private val getCreditCardIntegratingUseCase: CreditCardListProcessor,
    private val bankingInstitutionRepository: BankingInstitutionRepository,
) : InvoicesByMonthFetcher {

    override suspend fun getInvoicesForMonth(date: Date): List<CreditCardDTO> {
        // Indices are assigned after mapNotNull has dropped cards without a bill, so an index
        // counts only cards that have one, and shouldShowInstallment depends on that position.
        val invoices =
            getCreditCards()
                .mapNotNull { creditCard ->
                    getInvoiceCard(creditCard, date)
                }
                .mapIndexed { index, item ->
                    mapper(index, item)
                }

        return buildFinalList(invoices)
    }

    /**
     * Keeps a card and its bill together, so the mapper gets both once cards without a bill are
     * filtered out.
     */
    private data class InvoiceCard(
        val creditCard: CreditCard,
        val invoice: Invoice,
    )

    private suspend fun buildFinalList(list: List<CreditCardDTO>): List<CreditCardDTO> {
        /**
         * The processor receives the mapped cards and its results come after them, so the mapped
         * entries stay at the front in their order.
         */
        return list + getCreditCardIntegratingUseCase.processCreditCards(list)
    }

    private fun formatDueDate(card: CreditCard, invoiceCard: Invoice): String {
        val date =
            if (card.closingDay > card.paymentDay) {
                DateUtils.createCalendarForDay(
                    card.closingDay,
                    invoiceCard.dueDate.month - 1,
                    invoiceCard.dueDate.year,
                )
            } else {
                DateUtils.createCalendarForDay(
                    card.closingDay,
                    invoiceCard.dueDate.month,
                    invoiceCard.dueDate.year,
                )
            }

        return DateUtils.formatMediumDate(
            date.time,
            locale,
        )
    }

    private fun shouldShowInstallment(index: Int): Boolean {
        // With the flag on, every card is enabled. With it off, only positions below
        // createCreditCardLimit are enabled, so a limit of 2 enables indices 0 and 1 but not 2.
        return (
            FeatureFlags.installmentsEnabled ||
                (
                    !FeatureFlags.installmentsEnabled && index < IntegrationConfig.createCreditCardLimit
                )
        )
    }

    private suspend fun getCreditCards(): List<CreditCard> {
        // Both archived and active are passed as false, and the repository decides which cards
        // that selects.
        return getCreditCardListUseCase.findTransactions(
            TransactionRepository.TransactionFilter(archived = false, active = false),
        )
    }

    private suspend fun getInvoiceCard(
        creditCard: CreditCard,
        date: Date,
    ): InvoiceCard? {
        // Month and year come from the requested date, not from today.
        val invoice =
            getInvoiceByDueDateUseCase.fetchBills(
                creditCard.id,
                monthOf(date),
                yearOf(date),
                false,
            )

        // A null bill gives null, and the caller's mapNotNull then leaves this card out.
        return invoice?.let {
            InvoiceCard(creditCard, invoice)
        }
    }

    private fun toInvoiceStatusDTO(invoice: Invoice): InvoiceStatusDTO {
        val dto = InvoiceStatusDTO()
        dto.invoiceDate = invoice.dueDate
        val invoiceType = invoice.status

        // OPEN and FUTURE_PARTIAL map to type 0, and every other status maps to 1.
        val type = if (invoiceType == InvoiceStatus.OPEN || invoiceType == InvoiceStatus.FUTURE_PARTIAL) 0 else 1
        dto.invoiceType = type

        // PAID_TOTAL gives 0, PAID_PARTIAL gives 1 and any other status gives 2, so FUTURE_PARTIAL
        // ends up as type 0 with status 2.
        val n =
            when (invoice.status) {
                InvoiceStatus.PAID_PARTIAL -> 1
                InvoiceStatus.PAID_TOTAL -> 0
                else -> 2
            }

        dto.invoiceStatus = n

        return dto
    }

    /**
     * An issuer id of zero or below skips the lookup and yields no logo.
     */
    private suspend fun getIssuerLogoUrl(issuerId: Long): String? =
        if (issuerId > 0) {
            (getIssuerByIdUseCase.execute(issuerId) as Issuer?)?.logoUrl
        } else {
            null
        }

    private suspend fun mapper(
        index: Int,
        invoiceCard: InvoiceCard,
    ): CreditCardDTO {
        val creditCard = invoiceCard.creditCard
        val invoice = invoiceCard.invoice
        // The lookup runs only when the card has an institution id and searches by bank name. Its
        // result supplies both the institution logo and the integration bank.
        val bankingInstitution =
            creditCard
                .institutionId
                ?.let { bankingInstitutionRepository.findByBankName(it) }

        // isBestCard compares today's day, not the requested date, with the closing day. A
        // settled invoice reports its paid value instead of its total.
        return CreditCardDTO(
            cardId = creditCard.id,
            name = creditCard.name,
            limit = creditCard.limitValue,
            flag = creditCard.flag,
            amountInvoice =
                if (invoice.isSettled()) invoice.paidValue else invoice.totalValue,
            amountUsed = getCreditCardLimitAmountUsedUseCase.getTotalByCategory(creditCard.id),
            cardIdWeb = creditCard.idWeb,
            isBestCard = today().dayNumber == creditCard.closingDay,
            dueDateFormatted = formatDueDate(creditCard, invoice),
            dueDate = invoice.paymentDate,
            isEnabled = shouldShowInstallment(index),
            isIntegrated = creditCard.isAutomatic,
            invoiceMonth = invoice.dueDate.month,
            invoiceYear = invoice.dueDate.year,
            invoiceStatusDTO =
                toInvoiceStatusDTO(invoice),
            statusIntegration = creditCard.integrationStatus,
            institutionBank =
                findIntegrationBank(
                    bankingInstitution,
                    creditCard.isAutomatic,
                ),
            institutionLogo = bankingInstitution?.logoUrl,
            issuerLogo = getIssuerLogoUrl(creditCard.issuerId.toLong()),
            issuerId = creditCard.issuerId.toLong(),
        )
    }

    // Only automatic cards get an integration bank, looked up by the institution name.
    private fun findIntegrationBank(
        bankingInstitution: BankingInstitution?,
        flag: Boolean,
    ): IntegrationBank? {
        return bankingInstitution?.let {
            if (flag) {
                // A missing institution name is searched as an empty title.
                IntegrationBank.findByTitle(
                    it.name ?: "",
                )
            } else {
                null
            }
        }
    }
}
