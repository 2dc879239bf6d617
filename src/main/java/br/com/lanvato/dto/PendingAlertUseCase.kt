/*
 * Gathers the user's pending-item alerts into one list of Notificacao objects, each kind tagged
 * with a fixed numeric id. The invoke operator switches to the coroutine context from
 * contextProvider and first adds the alerts that do not depend on a month: the sync count, overdue
 * invoices, card expense totals and pending transfers. It then walks back monthsBack months from
 * today, adding per-month alerts and merging repeats by id. Finally it adds overdue bills for
 * cards picked by today's day number and returns the list sorted by id. Each private builder reads
 * counts and sums from its data sources and returns null, or an empty list, when there is nothing
 * to report.
 */
package br.com.lanvato.dto

import android.content.Context
import app.calendarapi.BillSource
import br.com.galdator.controller.R
import br.com.lanvato.models.Notificacao
import app.budget.LateInvoicesDatesUseCase
import app.core.coroutines.CoroutineScopes
import creditcard.domain.CreditCardExpenseFetcher
import app.data.dao.AccountDataSource
import app.data.dao.BillDataAccess
import app.data.dao.CardDataSource
import app.data.dao.CategoryDataSource
import app.data.dao.RecurrenceDataSource
import app.data.dao.ReportDataSource
import app.data.dao.SummaryDataSource
import app.data.dao.TransactionDataAccess
import app.ui3.dayNumber
import app.ui3.month
import app.ui3.year
import app.ui3.previousMonth
import app.ui3.today
import invoice.model.InvoiceStatus
import java.math.BigDecimal
import java.util.Calendar
import kotlinx.coroutines.withContext
import app.repository.AccountBalanceDao
import app.repository.AccountDao
import app.repository.BudgetDao
import app.repository.BudgetItemDao
import app.repository.CategoryDao
import app.repository.CreditCardDao
import app.repository.CustomBudgetDatabase
import app.repository.CustomBudgetExpenseCategoryDb
import app.repository.MovementDao
import app.repository.ReportDao
import app.repository.SettingsDao
import app.repository.TotalBudgetDb
import app.repository.TransactionDao
import app.settings.AppSettings
import app.britezo.TransfersPendingByDate

/**
 * The class holds no mutable state of its own, so every call to invoke builds fresh Notificacao
 * objects. contextProvider defaults to a new CoroutineScopes, whose scope is the context invoke
 * runs in.
 */
class PendingAlertUseCase(
    private val expenseDAO: MovementDao,
    private val incomeDAO: ReportDao,
    private val recurringExpenseDAO: BudgetDao,
    private val recurringIncomeDAO: BudgetItemDao,
    private val creditCardDAO: AccountDataSource,
    private val invoiceDAO: SummaryDataSource,
    private val cardExpenseDAO: BillDataAccess,
    private val smsExpenseDAO: SettingsDao,
    private val capitalDAO: TransactionDataAccess,
    private val tipoDespesaDAO: AccountBalanceDao,
    private val tipoReceitaDAO: CreditCardDao,
    private val orcamentoDAO: TransactionDao,
    private val orcamentoPadraoDAO: AccountDao,
    private val transferenciaDAO: ReportDataSource,
    private val etiquetaDAO: CardDataSource,
    private val etiquetaTransacaoDAO: RecurrenceDataSource,
    private val despesaFixaCartaoDAO: CategoryDao,
    private val customBudgetDAO: CustomBudgetDatabase,
    private val customBudgetExpenseCategoryDAO: CustomBudgetExpenseCategoryDb,
    private val totalBudgetDAO: TotalBudgetDb,
    private val associatedCategoriesAutomaticCardDAO: CategoryDataSource,
    private val getPaymentsReceivedUseCase: CreditCardExpenseFetcher,
    private val getTransfersPendingUseCase: TransfersPendingByDate,
    private val getLateInvoicesDatesUseCase: LateInvoicesDatesUseCase,
    private val getInvoiceByDueDateUseCase: BillSource,
    private val contextProvider: CoroutineScopes = CoroutineScopes()
) {

    /**
     * Adds up the valor of every item from getAllCardExpenses and reports the item count. For
     * items of -40 and -60 the alert shows quantidade 2 and valor 100, because the sum is made
     * positive with abs().
     */
    private fun getAlertCardPayment(context: Context): Notificacao? {
        val paymentsReceived = getPaymentsReceivedUseCase.getAllCardExpenses()

        var value = BigDecimal.ZERO
        paymentsReceived.forEach {
            value = value.add(it.valor)
        }
        val quantity = paymentsReceived.size
        // An empty list yields no alert rather than one with quantidade 0.
        if (quantity == 0) return null
        return Notificacao().apply {
            id = 10
            icon = R.drawable.ic_credit_card_outlined
            valor = value.abs()
            descricao = context.getString(R.string.confirmacao_pendente)
            quantidade = quantity
        }
    }

    /**
     * Returns one id-6 alert for each card whose bill for the given month and year is OVERDUE, so
     * several entries can share the same id. invoke appends them directly, without the id merge
     * used for the monthly alerts.
     */
    private suspend fun getAlertCreditCards(context: Context, month: Calendar): List<Notificacao> {
        val notificationsList = ArrayList<Notificacao>()
        // Cards are selected by the calendar day of the month, while the bill lookup below uses
        // the month and year of the same Calendar.
        val creditCardsList = creditCardDAO.getByType(month.dayNumber)
        creditCardsList.forEach { creditCard ->
            getInvoiceByDueDateUseCase.fetchBills(
                creditCard.id, month.month, month.year, false
            )?.let {
                // A null bill, or any status other than OVERDUE, adds nothing for that card.
                if (it.status == InvoiceStatus.OVERDUE) {
                    notificationsList.add(Notificacao().apply {
                        id = 6
                        valor = BigDecimal.ZERO
                        cartaoId = creditCard.id
                        // The description is the localized text followed by a space and the card
                        // name; valor and quantidade stay at zero for this kind.
                        descricao = context.getString(R.string.pagar_cartao) + " " + creditCard.nome
                        quantidade = 0
                    })
                }
            }
        }
        return notificationsList
    }

    /**
     * Only the count matters here. Because valor is zero, merging months in invoke grows
     * quantidade while valor stays zero.
     */
    private fun getAlertExpenses(context: Context, month: Calendar): Notificacao? {
        val quantity = expenseDAO.countByMonth(month.month, month.year)
        if (quantity == 0) return null
        return Notificacao().apply {
            id = 7
            valor = BigDecimal.ZERO
            descricao = context.getString(R.string.lembretes_despesas)
            quantidade = quantity
        }
    }

    /**
     * Combines one-off and recurring expenses for a month. The tag names found on that month's
     * expenses are passed to the recurring source, and its count and sum are added to those of the
     * expenses. For example, 2 expenses and 1 recurring expense give quantidade 3.
     */
    private fun getAlertFixedExpenses(context: Context, month: Calendar): Notificacao? {
        val tags = expenseDAO.findTagNames(month.month, month.year)
        val expensesCount = expenseDAO.countByYearAndMonth(month.month, month.year)
        val recurrenceExpensesCount =
            recurringExpenseDAO.countByTags(month.month, month.year, tags)
        // The sums are queried only when at least one of the two counts is non-zero.
        if (expensesCount == 0 && recurrenceExpensesCount == 0) return null
        // Both sums are converted to Double and added before being wrapped in a BigDecimal.
        val expensesValues =
            expenseDAO.sumByMonth(month.month, month.year, 1).toDouble()
        val recurrenceExpensesValues = recurringExpenseDAO.sumByYearAndTags(
            month.month, month.year, tags
        ).toDouble()

        return Notificacao().apply {
            id = 1
            descricao = context.getString(R.string.numero_despesas_pendentes)
            quantidade = expensesCount + recurrenceExpensesCount
            valor = BigDecimal(expensesValues + recurrenceExpensesValues)
        }
    }

    /**
     * Mirrors getAlertFixedExpenses for incomes under id 2. The income sum comes from
     * sumByMonthFlags, called with the arguments 1 and false as given.
     */
    private fun getAlertFixedIncomes(context: Context, month: Calendar): Notificacao? {
        val tags = incomeDAO.findTagNames(month.month, month.year)
        val incomesCount = incomeDAO.countByYearAndMonth(month.month, month.year)
        val recurrenceIncomesCount =
            recurringIncomeDAO.countByTags(month.month, month.year, tags)
        if (incomesCount == 0 && recurrenceIncomesCount == 0) return null
        val incomeValues =
            incomeDAO.sumByMonthFlags(month.month, month.year, 1, false).toDouble()
        val recurrenceIncomesValues =
            recurringIncomeDAO.sumByYearAndTags(month.month, month.year, tags)
                .toDouble()

        return Notificacao().apply {
            id = 2
            descricao = context.getString(R.string.numero_receitas_pendentes)
            quantidade = incomesCount + recurrenceIncomesCount
            valor = BigDecimal(incomeValues + recurrenceIncomesValues)
        }
    }

    /**
     * A count-only income alert; its valor is zero, like the expense reminder with id 7.
     */
    private fun getAlertIncomes(context: Context, month: Calendar): Notificacao? {
        val quantity = incomeDAO.countByMonth(month.month, month.year)
        if (quantity == 0) return null
        return Notificacao().apply {
            id = 8
            valor = BigDecimal.ZERO
            descricao = context.getString(R.string.lembretes_receitas)
            quantidade = quantity
        }
    }

    /**
     * Counts every late invoice date of every active card and adds the pending card expense sum
     * for each of those months. A card with two late months whose pending sums are 30 and 20
     * contributes quantidade 2 and valor 50.
     */
    private suspend fun getAlertOverdueInvoices(context: Context): Notificacao? {
        var invoicesCount = 0
        var invoicesValues = 0.0
        creditCardDAO.getActive().forEach { creditCard ->
            getLateInvoicesDatesUseCase.getLateInvoicesDates(creditCard).let {
                // The count grows by the number of late dates even when a month's pending sum is
                // zero.
                invoicesCount += it.size
                it.forEach { lateInvoiceDate ->
                    invoicesValues += cardExpenseDAO.sumPending(
                        creditCard, lateInvoiceDate.month,
                        lateInvoiceDate.year
                    ).toDouble()
                }
            }
        }
        // If no active card has a late date, no alert is produced.
        if (invoicesCount <= 0) return null
        return Notificacao().apply {
            id = 9
            icon = R.drawable.ic_credit_card_outlined
            valor = BigDecimal(invoicesValues)
            descricao = context.getString(R.string.faturas_atrasadas)
            quantidade = invoicesCount
        }
    }

    /**
     * Counts the month's items from smsExpenseDAO; this is the only monthly alert that sets its
     * own icon.
     */
    private fun getAlertPendingSms(context: Context, month: Calendar): Notificacao? {
        val quantity = smsExpenseDAO.countByMonth(month.month, month.year)
        if (quantity == 0) return null
        return Notificacao().apply {
            id = 4
            icon = R.drawable.ic_action_sms
            valor = BigDecimal.ZERO
            descricao = context.getString(R.string.num_sms_integrar)
            quantidade = quantity
        }
    }

    /**
     * Reports nothing when no user id is set. Otherwise it adds up getSize() from the twenty data
     * sources below and reports that total as quantidade.
     */
    private fun getAlertSync(context: Context): Notificacao? {
        if (AppSettings.userId.isNullOrEmpty()) return null

        val capital = capitalDAO.getSize()
        val creditCard = creditCardDAO.getSize()
        val invoice = invoiceDAO.getSize()
        val itemInvoice = cardExpenseDAO.getSize()
        val expense = expenseDAO.getSize()
        val despesaFixa = recurringExpenseDAO.getSize()
        val receita = incomeDAO.getSize()
        val receitaFixa = recurringIncomeDAO.getSize()
        val tipoReceita = tipoReceitaDAO.getSize()
        val tipoDespesa = tipoDespesaDAO.getSize()
        val orcamento = orcamentoDAO.getSize()
        val orcamentoPadrao = orcamentoPadraoDAO.getSize()
        val transferencia = transferenciaDAO.getSize()
        val etiqueta = etiquetaDAO.getSize()
        val etiquetaTransacao = etiquetaTransacaoDAO.getSize()
        val despesaFixaCartao = despesaFixaCartaoDAO.getSize()
        val customBudget = customBudgetDAO.getSize()
        val customBudgetExpenseCategory =
            customBudgetExpenseCategoryDAO.getSize()
        val totalBudget = totalBudgetDAO.getSize()
        val associatedCategories = associatedCategoriesAutomaticCardDAO.getSize()

        // Every source counts equally: with 5 expenses, 3 transfers and every other source empty,
        // the total is 8.
        val syncedOrNotSyncedCount = capital + creditCard + invoice + itemInvoice + expense +
                despesaFixa + receita + receitaFixa + tipoReceita + tipoDespesa + orcamento +
                orcamentoPadrao + transferencia + etiqueta + etiquetaTransacao + despesaFixaCartao +
                customBudget + customBudgetExpenseCategory + totalBudget + associatedCategories

        // A total of 0 yields no alert.
        if (syncedOrNotSyncedCount == 0) {
            return null
        }
        return Notificacao().apply {
            id = 3
            valor = BigDecimal(0)
            descricao = context.getString(R.string.registros_sync)
            quantidade = syncedOrNotSyncedCount
        }
    }

    /**
     * Fetches pending transfers with the argument 0 and splits them by subtype. Incomes feed valor
     * and expenses feed valorAux, both as absolute sums, while quantidade counts every element,
     * including any that is neither subtype. Incomes of 100 and an expense of -30 give valor 100,
     * valorAux 30 and quantidade 2.
     */
    private suspend fun getAlertTransfersPending(context: Context): Notificacao? {
        val transfers = getTransfersPendingUseCase(0)
        val quantity = transfers.size
        if (quantity == 0) return null

        val incomesValue = transfers.filterIsInstance<Transaction.Income>()
            .fold(BigDecimal.ZERO) { acc, income -> acc.add(income.valor) }.abs()
        val expensesValue = transfers.filterIsInstance<Transaction.Expense>()
            .fold(BigDecimal.ZERO) { acc, expense -> acc.add(expense.valor) }.abs()

        return Notificacao().apply {
            id = 11
            icon = R.drawable.ic_sync_variant_outlined
            valor = incomesValue
            valorAux = expensesValue
            descricao = context.getString(R.string.transferencias_pendentes)
            quantidade = quantity
        }
    }

    /**
     * Runs on contextProvider.scope and returns the list produced by sortedBy on its last line,
     * ordered by ascending id.
     */
    suspend operator fun invoke(context: Context, monthsBack: Int) = withContext(contextProvider.scope) {
        val defaultNotifications = arrayListOf<Notificacao>()
        // offSet counts the months still to visit, and the body always runs at least once, for the
        // current month. With monthsBack = 3 it covers this month and the two before it.
        var offSet = monthsBack
        var momentAux = today()

        // The month-independent alerts use ids 3, 9, 10 and 11, which differ from those of the
        // monthly alerts, so the merge in the loop never folds into them.
        getAlertSync(context)?.let { defaultNotifications.add(it) }

        // A failure while loading overdue invoices only drops that alert
        try {
            getAlertOverdueInvoices(context)
        } catch (e: Exception) {
            null
        }?.let { defaultNotifications.add(it) }

        // Added even when the overdue-invoice step above failed.
        getAlertCardPayment(context)?.let { defaultNotifications.add(it) }

        getAlertTransfersPending(context)?.let { defaultNotifications.add(it) }

        // Walks back month by month, merging alerts of the same kind
        do {
            // When a kind is already in the list, the first month's Notificacao absorbs the
            // quantidade and valor of later months; otherwise the alert is added. For example,
            // fixed expenses with 3 items this month and 2 last month end as one id-1 entry with
            // quantidade 5.
            getAlertFixedExpenses(context, momentAux)?.let { alertFixedExpense ->
                defaultNotifications.firstOrNull { it.id == alertFixedExpense.id }?.let { existing ->
                    existing.quantidade += alertFixedExpense.quantidade
                    existing.valor = existing.valor.add(alertFixedExpense.valor)
                } ?: defaultNotifications.add(alertFixedExpense)
            }
            getAlertFixedIncomes(context, momentAux)?.let { alertFixedIncome ->
                defaultNotifications.firstOrNull { it.id == alertFixedIncome.id }?.let { existing ->
                    existing.quantidade += alertFixedIncome.quantidade
                    existing.valor = existing.valor.add(alertFixedIncome.valor)
                } ?: defaultNotifications.add(alertFixedIncome)
            }

            // The same merge is repeated for the count-only kinds, whose zero valor keeps the
            // merged valor at zero.
            getAlertExpenses(context, momentAux)?.let { alertExpense ->
                defaultNotifications.firstOrNull { it.id == alertExpense.id }?.let { existing ->
                    existing.quantidade += alertExpense.quantidade
                    existing.valor = existing.valor.add(alertExpense.valor)
                } ?: defaultNotifications.add(alertExpense)
            }
            getAlertIncomes(context, momentAux)?.let { alertIncome ->
                defaultNotifications.firstOrNull { it.id == alertIncome.id }?.let { existing ->
                    existing.quantidade += alertIncome.quantidade
                    existing.valor = existing.valor.add(alertIncome.valor)
                } ?: defaultNotifications.add(alertIncome)
            }
            getAlertPendingSms(context, momentAux)?.let { alertPendingSms ->
                defaultNotifications.firstOrNull { it.id == alertPendingSms.id }?.let { existing ->
                    existing.quantidade += alertPendingSms.quantidade
                    existing.valor = existing.valor.add(alertPendingSms.valor)
                } ?: defaultNotifications.add(alertPendingSms)
            }
            // Decrementing before the test makes monthsBack the number of months visited, not the
            // number of steps back.
            offSet--
            momentAux = momentAux.previousMonth()
        } while (offSet != 0)

        // Card bill alerts use today's date rather than the last month visited, and they are
        // appended without merging.
        defaultNotifications.addAll(getAlertCreditCards(context, today()))

        // sortedBy returns a new, stably sorted list, so several id-6 card alerts keep the order
        // of the card list.
        defaultNotifications.sortedBy { it.id }
    }
}
