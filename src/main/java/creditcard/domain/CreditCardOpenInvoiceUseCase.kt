/*
 * Builds credit-card data for the UI in three forms: one card's open invoice, a summary header
 * across all active cards, and a list of active cards followed by pending bank integrations. Each
 * method runs on the injected dispatcher. Each reads pending and total spending from
 * cardExpenseDAO, payment status from invoiceDAO, and issuer logos through getIssuerByIdUseCase.
 * The list method maps active cards first. It then appends integrations whose status is AVAILABLE.
 * Last, it prepends integrations still being created unless a DTO with the same name already
 * exists, in which case the stored integration is deleted.
 */
package creditcard.domain

import android.content.Context
import app.data.dao.AccountDataSource
import app.data.dao.BillDataAccess
import app.data.dao.SummaryDataSource
import app.data.isNonNegative
import app.extensions.*
import app.ui3.dayNumber
import app.ui3.month
import app.ui3.today
import app.ui3.year
import app.integration.IntegrationConfig
import app.model.Wallet
import app.promo.FeatureFlags
import app.repository2.BankingInstitutionRepository
import app.usecase.FetchByIdUseCase
import app.util2.DateUtils
import br.com.lanvato.dto.CreditCardDTO
import br.com.lanvato.dto.InvoiceHeaderDTO
import br.com.lanvato.dto.InvoiceStatusDTO
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode
import domain.repository.IntegrationEntityStore as IntegrationRepository
import domain.repository.IntegrationStore
import integration2.IntegrationAuthenticationStatus
import integration.query.IntegrationByModeQuery
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.math.BigDecimal
import java.util.Calendar

/**
 * The dispatcher defaults to Dispatchers.IO, so every DAO and repository call below runs off the
 * caller's thread unless a test passes another dispatcher.
 */
class CreditCardOpenInvoiceUseCase(
    private val context: Context,
    private val integrationRepository: IntegrationRepository,
    private val integrationAuthenticationRepository: IntegrationStore,
    private val bankingInstitutionRepository: BankingInstitutionRepository,
    private val creditCardDAO: AccountDataSource,
    private val cardExpenseDAO: BillDataAccess,
    private val invoiceDAO: SummaryDataSource,
    private val getIssuerByIdUseCase: FetchByIdUseCase,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) {

    suspend fun getOpenInvoice(
        hasLimitAccount: Boolean,
        dataAtual: Calendar,
        creditCard: Wallet
    ): CreditCardDTO = withContext(dispatcher) {
        // The open invoice is anchored on the card's due day within dataAtual's month and year.
        // That month and year select the pending sum and the payment status, and are returned in
        // the DTO.
        val faturaAberta = DateUtils.createCalendarForDay(
            creditCard.diaVencimento,
            dataAtual.month,
            dataAtual.year
        )
        val hoje = today()
        val vencimento: Calendar
        // Uses today() rather than dataAtual and compares only the day of the month. So it is true
        // on the due day of any month.
        val vencido: Boolean = hoje.dayNumber == creditCard.diaVencimento

        val saldoFaturaAberta = cardExpenseDAO.sumPending(
            creditCard, faturaAberta.month, faturaAberta.year
        )
        // Unlike saldoFaturaAberta, this total is not limited to one month and spans the whole
        // account.
        val totalUsed = cardExpenseDAO.sumAccount(creditCard)
        // When the due day falls after the cut day, the due date moves one month back. For
        // example, due 20 and cut 10 with invoice month M gives day 20 of M−1. Due 5 and cut 25
        // stays in M.
        vencimento = if (creditCard.diaVencimento > creditCard.diaCorte) {
            DateUtils.createCalendarForDay(
                creditCard.diaVencimento,
                (faturaAberta.month - 1),
                faturaAberta.year
            )
        } else {
            DateUtils.createCalendarForDay(creditCard.diaVencimento, faturaAberta.month, faturaAberta.year)
        }
        val invoiceStatusDTO =
            InvoiceStatusDTO()
        invoiceStatusDTO.invoiceDate = faturaAberta
        invoiceStatusDTO.invoiceType = 0

        invoiceStatusDTO.invoiceStatus =
            invoiceDAO.getPaymentStatus(creditCard.id, faturaAberta.month, faturaAberta.year)

        val posicao = creditCard.posicao
        // posicao doubles as the issuer id. Only positive values trigger a lookup, and a null
        // lookup result also leaves the logo null.
        val logoUrl = if (posicao > 0) {
            getIssuerByIdUseCase.execute(posicao.toLong())?.logoUrl
        } else {
            null
        }

        // Arguments before issuerId are positional and must follow CreditCardDTO's constructor
        // order. issuerId is passed even when posicao is zero or negative.
        return@withContext CreditCardDTO(
            creditCard.id,
            creditCard.nome,
            creditCard.limite,
            creditCard.diaFechamento,
            saldoFaturaAberta,
            totalUsed,
            creditCard.idWeb,
            vencido,
            DateUtils.formatLocalized(vencimento.time),
            null,
            hasLimitAccount,
            creditCard.isIntegrated,
            faturaAberta.month,
            faturaAberta.year,
            invoiceStatusDTO,
            creditCard.statusCode,
            false,
            false,
            creditCard.integrationBank,
            creditCard.observacao,
            issuerId = posicao.toLong(),
            issuerLogo = logoUrl
        )
    }

    suspend fun getOpenInvoiceHeader(): InvoiceHeaderDTO = withContext(dispatcher) {
        val creditCards = creditCardDAO.getActive()
        var faturaAberta = BigDecimal.ZERO
        var totalLimitAvailable = BigDecimal.ZERO
        // This resource string is the card name returned when there are no active cards.
        var cardName =
            this@CreditCardOpenInvoiceUseCase.context.getString(br.com.galdator.controller.R.string.nenhum_cartao)

        // Calcula o cartão de crédito com a próxima fatura mais recente
        var dateDueClosest = Calendar.getInstance()
        var dateDueDeadLine = Calendar.getInstance()

        // Both dates are seeded from the first card so the loop compares real due dates. With no
        // cards, both stay at the current time and the loop does not run.
        if (creditCards.isNotEmpty()) {
            dateDueClosest = InvoiceDateCalculator.getDueDate(
                creditCards.first().diaVencimento,
                creditCards.first().diaCorte,
                Calendar.getInstance()
            )
            dateDueDeadLine = InvoiceDateCalculator.getDueDate(
                creditCards.first().diaVencimento,
                creditCards.first().diaCorte,
                Calendar.getInstance()
            )
            cardName = creditCards.first().nome
        }

        for (c in creditCards) {

            // This date accounts for the card's invoice records. It replaces the running date
            // whenever isOnOrAfter(running, candidate) holds, so ties replace as well.
            val dataAtual = InvoiceDateCalculator.getDueDateWithInvoices(invoiceDAO, c, Calendar.getInstance())
            if (DateUtils.isOnOrAfter(dateDueClosest, dataAtual)) {
                dateDueClosest = dataAtual
            }


            // The card name follows a separate comparison. It uses due dates computed without
            // invoice records, with the arguments in the opposite order. Ties replace here too, so
            // the last qualifying card's name is kept.
            val dateDueClosestNow = InvoiceDateCalculator.getDueDate(c.diaVencimento, c.diaCorte, Calendar.getInstance())
            if (DateUtils.isOnOrAfter(dateDueClosestNow, dateDueDeadLine)) {
                cardName = c.nome
                dateDueDeadLine = dateDueClosestNow
            }

            val saldoFaturaAberta = cardExpenseDAO.sumPending(c, dataAtual.month, dataAtual.year)
            val totalUsed = cardExpenseDAO.sumAccount(c)
            faturaAberta += saldoFaturaAberta
            // A card whose usage exceeds its limit adds nothing instead of lowering the total. For
            // example, limit 1000 with 1200 used plus limit 500 with 100 used gives 400.
            if ((c.limite.subtract(totalUsed)).isNonNegative()) {
                totalLimitAvailable += (c.limite.subtract(totalUsed))
            }
        }

        val invoiceHeader = InvoiceHeaderDTO()
        invoiceHeader.totalInvoiceValue = faturaAberta
        invoiceHeader.totalLimitAvailableValue = totalLimitAvailable
        invoiceHeader.nextOpenInvoiceDate = dateDueClosest
        invoiceHeader.cardNameValue = cardName

        return@withContext invoiceHeader
    }

    suspend fun getOpenInvoiceList(): List<CreditCardDTO> = withContext(dispatcher) {
        val creditCards = creditCardDAO.getActive()
        val creditCardsDTO = creditCards.mapIndexed { index, item ->
            val faturaAberta: Calendar = InvoiceDateCalculator.getDueDateWithInvoices(invoiceDAO, item, Calendar.getInstance())
            // Same day-of-month test as in getOpenInvoice, independent of the invoice month.
            val vencido: Boolean = today().dayNumber == item.diaVencimento

            var saldoFaturaAberta = cardExpenseDAO.sumPending(item, faturaAberta.month, faturaAberta.year)
            val totalUsed = cardExpenseDAO.sumAccount(item)
            // Same previous-month rule as in getOpenInvoice, applied to this card's computed
            // invoice month.
            val dateDue = if (item.diaVencimento > item.diaCorte) {
                DateUtils.createCalendarForDay(item.diaVencimento, (faturaAberta.month - 1), faturaAberta.year)
            } else {
                DateUtils.createCalendarForDay(item.diaVencimento, faturaAberta.month, faturaAberta.year)
            }

            // Position in getActive's order decides the flag unless the promo is active. With
            // createCreditCardLimit 2, cards at index 0 and 1 get true and the rest get false.
            val hasLimitAccount = if (FeatureFlags.isPromoActive || index < IntegrationConfig.createCreditCardLimit) {
                true
            } else {
                false
            }

            val invoiceStatusDTO =
                InvoiceStatusDTO()
            invoiceStatusDTO.invoiceType = 0
            val status = invoiceDAO.getPaymentStatus(item.id, faturaAberta.month, faturaAberta.year)
            invoiceStatusDTO.invoiceStatus = status
            invoiceStatusDTO.invoiceDate = faturaAberta

            val posicao = item.posicao
            val logoUrl = if (posicao > 0) {
                getIssuerByIdUseCase.execute(posicao.toLong())?.logoUrl
            } else {
                null
            }

            CreditCardDTO(
                item.id,
                item.nome,
                item.limite,
                item.diaFechamento,
                saldoFaturaAberta,
                totalUsed,
                item.idWeb,
                vencido,
                DateUtils.formatLocalized(dateDue.time),
                null,
                hasLimitAccount,
                item.isIntegrated,
                faturaAberta.month,
                faturaAberta.year,
                invoiceStatusDTO,
                item.statusCode,
                false,
                false,
                item.integrationBank,
                item.observacao,
                issuerId = posicao.toLong(),
                issuerLogo = logoUrl
            )
        }

        // A mutable copy is needed because integration entries are appended and prepended below.
        val creditCardsDTOmutable = creditCardsDTO.toMutableList()

        //Add integração que está logada mas ainda sem conta criada;
        integrationAuthenticationRepository.getByMode(IntegrationMode.CREDIT_CARD).forEach { card ->
            val banker = bankingInstitutionRepository.saveIntegration(card.bank)
            // An entry is added only when saveIntegration returns an institution and the
            // authentication status is the AVAILABLE instance.
            if (banker != null &&
                (card.status === IntegrationAuthenticationStatus.AVAILABLE)) {
                CreditCardDTO.cardContinueIntegration(card, banker).apply {
                    creditCardsDTOmutable.add(this)
                }
            }
        }

        //Add integrações sendo criadas;
        val integrationCreditCardsCreated = integrationRepository.query(IntegrationByModeQuery(IntegrationMode.CREDIT_CARD))
        // Names are matched against everything collected so far, including continue-integration
        // entries. A match deletes the stored integration instead of showing it twice.
        integrationCreditCardsCreated.forEach {
            //Se a mesma conta ainda não está sendo cadastrada;
            if (creditCardsDTOmutable.none { dto -> dto.name == it.name }) {
                // A missing name falls back to an empty string, and a missing bank title is
                // treated the same way on the next line.
                CreditCardDTO.cardIntegrating(
                    it.name ?: ""
                ).apply {
                    this.institutionBank = IntegrationBank.findByTitle(it.bank ?: "")
                    // Inserting at index 0 puts integrations being created ahead of the cards,
                    // with later items from the query ending up first.
                    creditCardsDTOmutable.add(0, this)
                }
            } else {
                integrationRepository.delete(it)
            }
        }

        return@withContext creditCardsDTOmutable
    }
}
