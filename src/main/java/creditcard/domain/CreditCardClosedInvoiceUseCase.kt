/*
 * Builds credit card invoice data for the active cards: a next closing date, a per-card invoice
 * view for a given month, a header with totals and available limit, and the card list shown next
 * to bank integrations. Each public method moves to the injected dispatcher (IO by default) and
 * reads from the card, expense and invoice data sources. The per-card value follows one rule
 * throughout: start from the pending expense sum for the closing month, and when the payment
 * status is 0 or 1 and a stored invoice exists for that month, use the stored invoice's taxa
 * instead. The list method appends integration authentication entries after the cards and then
 * inserts or removes in-progress integration records.
 */
package creditcard.domain

import android.content.Context
import app.repository2.BankingInstitutionRepository
import br.com.lanvato.dto.CreditCardDTO
import br.com.lanvato.dto.InvoiceHeaderDTO
import br.com.lanvato.dto.InvoiceStatusDTO
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode
import app.integration.IntegrationConfig
import app.data.isNonNegative
import app.data.dao.AccountDataSource
import app.data.dao.BillDataAccess
import app.data.dao.SummaryDataSource
import app.ui3.dayNumber
import app.ui3.month
import app.ui3.year
import app.ui3.today
import app.extensions.toCalendar
import app.ui3.toCalendar
import integration2.IntegrationAuthenticationStatus
import java.math.BigDecimal
import java.util.Calendar
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.model.Wallet
import app.util2.DateUtils
import app.promo.FeatureFlags
import integration.query.IntegrationByModeQuery
import domain.repository.IntegrationEntityStore as IntegrationRepository
import domain.repository.IntegrationStore
import app.usecase.FetchByIdUseCase

class CreditCardClosedInvoiceUseCase(
    private val context: Context,
    private val integrationRepository: IntegrationRepository,
    private val integrationAuthenticationRepository: IntegrationStore,
    private val bankingInstitutionRepository: BankingInstitutionRepository,
    private val creditCardDAO: AccountDataSource,
    private val cardExpenseDAO: BillDataAccess,
    private val invoiceDAO: SummaryDataSource,
    private val getIssuerByIdUseCase: FetchByIdUseCase,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) {

    /**
     * Returns the current time when there are no active cards. Otherwise the seed is the first
     * card's next invoice date, which the loop computes and compares again.
     */
    suspend fun getNextClosedInvoice(): Calendar = withContext(dispatcher) {
        val now = Calendar.getInstance()
        val cards = creditCardDAO.getActive()

        var maxDate: Calendar = cards.firstOrNull()?.let {
            InvoiceDateCalculator.getNextInvoiceDate(invoiceDAO, it, now)
        } ?: Calendar.getInstance()

        cards.forEach { card ->
            val invoiceDate = InvoiceDateCalculator.getNextInvoiceDate(invoiceDAO, card, now)
            // The variable is replaced whenever DateUtils.isOnOrAfter(maxDate, invoiceDate) holds.
            // If that helper means "first is on or after second", the result is the earliest card
            // date, not the latest.
            if (DateUtils.isOnOrAfter(maxDate, invoiceDate))
                maxDate = invoiceDate
        }

        maxDate
    }

    /**
     * Only the month and year of invoiceDate are used, because the day is replaced by the card's
     * diaCorte. The closed flag is passed through to the DTO unchanged.
     */
    suspend fun getClosedInvoice(closed: Boolean, invoiceDate: Calendar, creditCard: Wallet): CreditCardDTO =
        withContext(dispatcher) {
            // Example: diaCorte 10 and an invoiceDate in March give 10 March of that year. The
            // status, the pending sum and the month and year returned in the DTO all come from
            // this date.
            val mInvoiceDate = DateUtils.createCalendarForDay(
                creditCard.diaCorte,
                invoiceDate.month,
                invoiceDate.year
            )
            val status = invoiceDAO.getPaymentStatus(creditCard.id, mInvoiceDate.month, mInvoiceDate.year)

            val invoiceStatus = InvoiceStatusDTO().apply {
                this.invoiceStatus = status
                this.invoiceDate = mInvoiceDate
                invoiceType = 1
            }

            // True only when today's day of month equals diaVencimento, whatever month is being
            // built.
            val expirationDate = today().dayNumber == creditCard.diaVencimento
            var value = cardExpenseDAO.sumPending(creditCard, mInvoiceDate.month, mInvoiceDate.year)
            val usedValue = cardExpenseDAO.sumAccount(creditCard)
            // The displayed date defaults to the cut-off day and is overwritten below when a
            // stored invoice applies.
            var finalDate = DateUtils.createCalendarForDay(
                creditCard.diaCorte,
                mInvoiceDate.month,
                mInvoiceDate.year
            )

            // For status 0 or 1, a stored invoice, if found, overrides the computed pending sum,
            // and its dataFim becomes the displayed date. Any other status, or no stored row,
            // keeps the computed values.
            if (status == 0 || status == 1) {
                invoiceDAO.findByDate(creditCard.id, invoiceDate.month, invoiceDate.year)?.let { invoice ->
                    finalDate = invoice.dataFim.toCalendar()
                    value = invoice.taxa
                }
            }

            val expirationDay = DateUtils.formatLocalized(finalDate.time)

            // The issuer logo is fetched only for a positive posicao. Zero or negative leaves it
            // null, while issuerId still carries the raw value.
            val logourl = if (creditCard.posicao > 0)
                getIssuerByIdUseCase.execute(creditCard.posicao.toLong())?.logoUrl
            else null

            CreditCardDTO(
                creditCard.id,
                creditCard.nome,
                creditCard.limite,
                creditCard.diaFechamento,
                value,
                usedValue,
                creditCard.idWeb,
                expirationDate,
                expirationDay,
                null,
                closed,
                creditCard.isIntegrated,
                mInvoiceDate.month,
                mInvoiceDate.year,
                invoiceStatus,
                creditCard.statusCode,
                false,
                false,
                creditCard.integrationBank,
                institutionLogo = creditCard.observacao,
                issuerId = creditCard.posicao.toLong(),
                issuerLogo = logourl
            )
        }

    /**
     * Adds up, over all active cards, each card's invoice value for its next closing month and its
     * available limit. It also picks one closing date, which is reported as the next open invoice
     * date.
     */
    suspend fun getClosedInvoiceHeader(): InvoiceHeaderDTO = withContext(dispatcher) {
        val creditCards = creditCardDAO.getActive()
        var totalInvoice = BigDecimal.ZERO
        var creditLimit = BigDecimal.ZERO
        val actualInvoiceDate = Calendar.getInstance()
        var invoiceDate: Calendar = creditCards.firstOrNull()?.let {
            InvoiceDateCalculator.getClosingDate(it, Calendar.getInstance())
        } ?: Calendar.getInstance()

        creditCards.forEach { creditCard ->
            val nextClosingDate = InvoiceDateCalculator.getClosingDate(creditCard, Calendar.getInstance())

            // A card's closing date replaces the current pick only when it is on or after now and
            // the pick is on or after it. The pick therefore moves toward the earliest closing
            // date that is not in the past, but the seed from the first card is never checked
            // against now.
            if (DateUtils.isOnOrAfter(nextClosingDate, actualInvoiceDate) &&
                DateUtils.isOnOrAfter(invoiceDate, nextClosingDate)
            ) {
                invoiceDate = nextClosingDate
            }

            // Uses the same value rule as getClosedInvoice: the pending sum, replaced by the
            // stored invoice's taxa when the status is 0 or 1 and a row exists.
            var cardInvoiceValue =
                cardExpenseDAO.sumPending(creditCard, nextClosingDate.month, nextClosingDate.year)
            val status = invoiceDAO.getPaymentStatus(creditCard.id, nextClosingDate.month, nextClosingDate.year)

            if (status == 0 || status == 1) {
                invoiceDAO.findByDate(creditCard.id, nextClosingDate.month, nextClosingDate.year)?.let {
                    cardInvoiceValue = it.taxa
                }
            }

            val cardUsedValue = cardExpenseDAO.sumAccount(creditCard)
            totalInvoice = totalInvoice.add(cardInvoiceValue)

            // Cards over their limit add nothing instead of lowering the total. For example, limit
            // 1000 with 1200 used gives -200, which is skipped, while limit 1000 with 300 used
            // adds 700.
            if ((creditCard.limite - cardUsedValue).isNonNegative()) {
                creditLimit = creditLimit.add(creditCard.limite - cardUsedValue)
            }
        }

        InvoiceHeaderDTO().apply {
            totalInvoiceValue = totalInvoice
            totalLimitAvailableValue = creditLimit
            nextOpenInvoiceDate = invoiceDate
        }
    }

    /**
     * Returns one DTO per active card, in data source order, followed by "continue integration"
     * entries. Placeholders for integrations in progress are inserted at the front.
     */
    suspend fun getClosedInvoiceList(): List<CreditCardDTO> = withContext(dispatcher) {
        val creditCards = creditCardDAO.getActive()
        val creditCardList = mutableListOf<CreditCardDTO>()

        run {
            creditCards.forEachIndexed { indice, creditCard ->
                val invoiceDate = InvoiceDateCalculator.getClosingDate(creditCard, Calendar.getInstance())
                val expirationDate = today().dayNumber == creditCard.diaVencimento
                var value = cardExpenseDAO.sumPending(creditCard, invoiceDate.month, invoiceDate.year)

                //Obtem o valor gasto no cartão
                val cardUsedValue = cardExpenseDAO.sumAccount(creditCard)
                val invoiceStatus =
                    invoiceDAO.getPaymentStatus(creditCard.id, invoiceDate.month, invoiceDate.year)
                // finalDate starts as the computed closing date and changes only when a stored
                // invoice applies.
                var finalDate = invoiceDate

                if (invoiceStatus == 0 || invoiceStatus == 1) {
                    invoiceDAO.findByDate(creditCard.id, invoiceDate.month, invoiceDate.year)
                        ?.let { invoice ->
                            finalDate = invoice.dataFim.toCalendar()
                            value = invoice.taxa
                        }
                }

                // The closed argument is true for every card when promoEnabled is set, and
                // otherwise only for indices below createCreditCardLimit. With a limit of 2, the
                // first two cards get true and the rest get false.
                val layout = CreditCardDTO(
                    creditCard.id,
                    creditCard.nome,
                    creditCard.limite,
                    creditCard.diaFechamento,
                    value,
                    cardUsedValue,
                    creditCard.idWeb,
                    expirationDate,
                    DateUtils.formatLocalized(finalDate.time),
                    null,
                    FeatureFlags.promoEnabled || indice < IntegrationConfig.createCreditCardLimit,
                    creditCard.isIntegrated,
                    invoiceDate.month,
                    invoiceDate.year,
                    InvoiceStatusDTO().apply {
                        invoiceType = 1
                        this.invoiceStatus = invoiceStatus
                        this.invoiceDate = invoiceDate
                    },
                    creditCard.statusCode,
                    false,
                    false,
                    creditCard.integrationBank,
                    institutionLogo = creditCard.observacao,
                    issuerId = creditCard.posicao.toLong(),
                    issuerLogo = if (creditCard.posicao > 0)
                        getIssuerByIdUseCase.execute(creditCard.posicao.toLong())?.logoUrl
                    else null
                )
                creditCardList.add(layout)
            }
        }

        // Each credit card integration authentication is passed to saveIntegration. An entry is
        // appended only when that call returns an account and the authentication status is
        // AVAILABLE.
        integrationAuthenticationRepository.getByMode(IntegrationMode.CREDIT_CARD).forEach { integrationAuthentication ->

            //Obtem a instituicao bancaria da integracao
            bankingInstitutionRepository.saveIntegration(integrationAuthentication.bank)
                ?.let { account ->
                    if (integrationAuthentication.status == IntegrationAuthenticationStatus.AVAILABLE) {
                        creditCardList.add(CreditCardDTO.cardContinueIntegration(integrationAuthentication, account))
                    }
                }
        }

        // This runs after the card and authentication entries are added, so the name check below
        // compares against all of them.
        integrationRepository.query(IntegrationByModeQuery(IntegrationMode.CREDIT_CARD)).forEach { integration ->
            //area de cartões de credito
            if (!creditCardList.any { integration.name == it.name }) {
                // Placeholders go to index 0, so each new one lands before the earlier ones. They
                // end up at the top of the list in reverse query order.
                creditCardList.add(
                    0, CreditCardDTO.cardIntegrating(integration.name.orEmpty()).apply {
                        this.institutionBank = IntegrationBank.findByTitle(integration.bank.orEmpty())
                    }
                )
            } else {
                // An entry with this name is already listed, so the stored in-progress integration
                // record is deleted. Building the list therefore changes the repository.
                integrationRepository.delete(integration)
            }
        }

        creditCardList
    }
}
