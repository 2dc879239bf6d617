/*
 * Builds the display list of expenses for a date range by combining stored expenses, fixed
 * expenses and synthetic credit card invoice entries, then filtering, sorting and grouping them.
 * loadTransactions gathers and filters the stored rows, adds fixed expenses, and calls
 * appendCardEntries to insert invoice entries for each favorite card. It then sorts the list
 * through the class-wide Expense.ORDENAR_POR setting and splits it into entries whose pago is not
 * 0 and entries whose pago is 0. Each pending day's first entry becomes a header. Data sources are
 * obtained from getInstance calls at construction, while the two Koin services are resolved lazily
 * on first use.
 */
package app.budget

import android.content.Context
import app.data.dao.AccountDataSource
import app.data.dao.BudgetDataSource
import app.data.dao.RecurrenceDataSource
import app.data.dao.TransactionDataAccess
import app.database2.CapitalSqliteRepository
import app.database2.CardExpenseDao
import app.database2.CreditCardDatabase
import app.database2.ExpenseRepeatStore
import app.database2.ExpenseSqliteRepository
import app.database2.FixedExpenseDatabase
import app.database2.TagTransactionDatabase
import app.calendarapi.BillSource
import app.calendarapi.HistoryLoader
import app.model.Account
import app.model.Category
import app.model.Tag
import app.repository.BudgetDao
import app.repository.MovementDao
import app.settings.AppSettings
import br.com.galdator.controller.R
import br.com.lanvato.models.Expense
import invoice.model.Invoice
import invoice.model.InvoiceStatus
import kotlinx.coroutines.runBlocking
import org.koin.core.KoinComponent
import app.util2.DateUtils
import app.util2.StringUtils
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date

/**
 * Builds the list of expense transactions, including the synthetic credit card invoice entries.
 */
class CardExpenseLoader(context: Context) : KoinComponent {

    /**
     * Data sources are fetched once per loader; the same objects serve every loadTransactions call
     * on this instance.
     */
    private val expenseDao: MovementDao = ExpenseSqliteRepository.getInstance(context)
    private val accountDao: TransactionDataAccess = CapitalSqliteRepository.getInstance(context)
    private val fixedExpenseDao: BudgetDao =
        FixedExpenseDatabase.getInstance(context)
    private val cardDao: AccountDataSource = CreditCardDatabase.getInstance(context)
    private val cardInvoiceDao: CardExpenseDao = CardExpenseDao.getInstance(context)
    private val categoryDao: RecurrenceDataSource = TagTransactionDatabase.getInstance(context)
    private val expenseTypeDao: BudgetDataSource = ExpenseRepeatStore.getInstance(context)

    /**
     * Resolved from Koin on first access; LazyThreadSafetyMode.NONE means concurrent first access
     * from several threads is not guarded.
     */
    private val invoiceService: BillSource by lazy(LazyThreadSafetyMode.NONE) { getKoin().get() }

    private val cardBalanceService: HistoryLoader by lazy(LazyThreadSafetyMode.NONE) { getKoin().get() }

    /**
     * Both labels are read once at construction, so they keep the locale active at that moment.
     */
    private val invoiceLabel: String = context.getString(R.string.fatura)

    private val closingDayLabel: String = context.getString(R.string.dia_fechamento)

    /**
     * Returns the transactions ordered for display.
     *
     * @param showSeparation when true, entries whose [Expense.pago] is not 0 come first, the first of
     * them carrying their formatted total; when false the whole list is kept together.
     */
    fun loadTransactions(
        dataInicial: Calendar,
        dataFinal: Calendar,
        paymentFilter: Int,
        sortOrder: Int,
        accounts: List<Account>?,
        categories: List<Category>?,
        tags: List<Tag>?,
        filtered: Boolean,
        showInvoices: Boolean,
        showSeparation: Boolean = AppSettings.showSeparation,
    ): List<Expense> {
        // Invoice entries are only possible when no filter flag is set and no categories or tags
        // are chosen; with 'accounts' alone they are still allowed.
        val invoicesAllowed = !filtered && categories.isNullOrEmpty() && tags.isNullOrEmpty()
        val includeInvoices = showInvoices && invoicesAllowed

        // runBlocking holds the calling thread until appendCardEntries, a suspend function, has
        // finished.
        val expenses = runBlocking {
            // When invoice entries are included, rows with a non-zero idDespesaCartao are dropped
            // so that card purchases appear only through their invoice entry; otherwise every row
            // is kept.
            val result = expenseDao.findForExport(
                dataInicial, dataFinal, accounts, categories, tags, accountDao, categoryDao, expenseTypeDao,
            ).filter {
                (it.idDespesaCartao == 0 && includeInvoices) || !includeInvoices
            }.filter {
                // paymentFilter 0 keeps all, 1 keeps pago 0, 2 keeps pago 1, 3 keeps ignored rows,
                // and any other value empties the list.
                when (paymentFilter) {
                    0 -> true
                    1 -> it.pago == 0
                    2 -> it.pago == 1
                    3 -> it.isIgnored
                    else -> false
                }
            }.toMutableList()

            // Fixed expenses bypass the pago filter above; they are added for filters 0, 2 and any
            // other value, but not for 1 or 3.
            if (paymentFilter != 1 && paymentFilter != 3) {
                result.addAll(fixedExpenseDao.findForExport(dataInicial.time, dataFinal.time, categories, accounts, tags))
            }
            appendCardEntries(result, dataInicial, paymentFilter, accounts, includeInvoices)

            try {
                // ORDENAR_POR is set on the Expense class, so the chosen order is shared by every
                // Expense. If the lookup throws, the previous order stays and sorting still runs.
                Expense.ORDENAR_POR = Expense.getOrdenarPorIndex(sortOrder)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Invoice entries were inserted at index 0, but this sort decides their final
            // position.
            result.sort()
            result
        }

        val paid = mutableListOf<Expense>()
        val pending = mutableListOf<Expense>()
        var lastDate: Date? = null
        var somaPendentes = 0.0

        // Entries with pago 0 go to 'pending' and every other value goes to 'paid'; with
        // separation off, everything counts as pending and gets day headers.
        if (showSeparation) {
            for (expense in expenses) {
                if (expense.pago == 0) {
                    pending.add(expense)
                } else {
                    // Paid entries never start a header and always show their own date.
                    expense.setHeader(false)
                    expense.setMostrarData(true)
                    // Sums the values of the entries placed in 'paid', not those in 'pending'.
                    somaPendentes += expense.valor.toDouble()
                    paid.add(expense)
                }
            }
        } else {
            pending.addAll(expenses)
        }

        // The first entry of each day starts a header
        pending.forEach {
            // Every pending entry's idCapital must resolve to an account; if one does not, the !!
            // throws out of loadTransactions, because this loop is outside any try.
            it.setAccountIntegrated(accountDao.getByIndex(it.idCapital)!!.isIntegrated)

            // The sorted order drives this. For dates 3, 3 and 5 in sequence, the first and third
            // entries become headers. lastDate only changes when a new header starts.
            if (lastDate == null || !DateUtils.isSameDay(
                    lastDate!!,
                    it.dataDaDespesa,
                )
            ) {
                lastDate = it.dataDaDespesa
                it.setHeader(true)
            }
        }

        try {
            // Reuses the sorted list as the result, with paid entries first and then pending ones,
            // keeping the order each group had after sorting.
            expenses.clear()
            if (paid.isNotEmpty()) {
                val expense = paid[0]
                // Only the first paid entry carries the formatted sum, prefixed with the currency
                // symbol from settings.
                expense.valorTotalPendentes =
                    AppSettings.currency + StringUtils.formatNumber(somaPendentes)
                expenses.addAll(paid)
            }
            expenses.addAll(pending)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return expenses
    }

    /**
     * Adds to [into] the synthetic entries of the credit card invoices as many times as required.
     */
    private suspend fun appendCardEntries(
        into: MutableList<Expense>,
        dataInicial: Calendar,
        paymentFilter: Int,
        accounts: List<Account>?,
        includeInvoices: Boolean,
    ) {
        // Nothing is added unless loadTransactions allowed invoices, which matches the row filter
        // that dropped card purchases.
        if (!includeInvoices) return

        try {
            // Only the month and year of the range start are used, so a range spanning several
            // months shows one month's invoices per card.
            val mes = dataInicial[Calendar.MONTH]
            val ano = dataInicial[Calendar.YEAR]

            // A single try wraps this loop, so an exception on one card skips all later cards,
            // while entries already inserted remain.
            for (cartao in cardDao.getFavorites()) {
                val faturaCartao = invoiceService.fetchBills(
                    cartao.id, mes, ano, true
                )
                val cardBalances: List<Invoice> = cardBalanceService.loadHistory(
                    cartao.id, mes, ano
                ).orEmpty()
                // we can only consider invoices that have made some payment
                val faturasPagas: MutableList<Invoice> = mutableListOf()

                cardBalances.forEach {
                    // compareTo is used instead of equals because BigDecimal equals also compares
                    // scale, so 0.00 would not equal ZERO.
                    if (it.paidValue.compareTo(BigDecimal.ZERO) != 0)
                        faturasPagas.add(it)
                }
                // The open invoice gets pago 1, so it passes payment filters 0 and 2.
                if (faturaCartao != null && !faturaCartao.isSettled()) {
                    val expenseFatura = Expense()
                    expenseFatura.descricao = "$invoiceLabel ${cartao.nome}"
                    expenseFatura.isFaturaAgrupada = true
                    expenseFatura.setIdCartaoFatura(cartao.id)
                    expenseFatura.sincronizado = 1
                    expenseFatura.nomeConta =
                        "$closingDayLabel ${cartao.diaVencimento}"
                    expenseFatura.valor = faturaCartao.totalValue
                    expenseFatura.valorFaturaNeutra = faturaCartao.totalValue
                    expenseFatura.pago = 1

                    // The entry is dated on the card's diaCorte within the month and year of
                    // dataInicial.
                    expenseFatura.setDataDaDespesa(
                        DateUtils.createCalendarForDay(
                            cartao.diaCorte,
                            mes,
                            ano
                        ).time
                    )
                    expenseFatura.subtipoDespesa = null
                    expenseFatura.setIdCapital(cartao.idCapital)
                    expenseFatura.nomeConta = accountDao.getByIndex(cartao.idCapital)?.nome
                    expenseFatura.setFaturaNeutra(false)
                    expenseFatura.dataVencimentoCartao = expenseFatura.dataDaDespesa
                    // This result is only checked for being non-empty; with no bills found, the
                    // open invoice entry is built but not inserted.
                    val threeFromBefore = cardInvoiceDao.getBillsSorted(cartao, mes, ano)
                    if (threeFromBefore.isNotEmpty()) {
                        // Only include the invoice when no account is selected or when the card's
                        // account is among the selected ones.
                        if (paymentFilter == 0 || paymentFilter == 2) {
                            // The entry is inserted once for each account in the list whose id
                            // equals the card's idCapital, so duplicate ids insert it more than
                            // once.
                            if (accounts.isNullOrEmpty()) {
                                into.add(0, expenseFatura)
                            } else {
                                for (account in accounts.orEmpty()) {
                                    if (account.id == cartao.idCapital) {
                                        into.add(0, expenseFatura)
                                    }
                                }
                            }
                        }
                    }
                }
                for (faturaPaga in faturasPagas) {
                    // Invoices with partial-payment status are skipped even though their paidValue
                    // is non-zero.
                    if (faturaPaga.status == InvoiceStatus.PAID_PARTIAL) continue
                    val capital: Account? = accountDao.getByIndex(faturaPaga.accountId)
                    // Short-circuit evaluation means the account is only consulted when the card
                    // is not active in the period. A missing account then throws and ends
                    // processing for all remaining cards.
                    val isNeutral: Boolean = cartao.isActiveInPeriod(mes, ano) || capital!!.isValidForPeriod(mes, ano)
                    val valorParaOCalendario: BigDecimal =
                        if (faturaPaga.paidValue.compareTo(faturaPaga.totalValue) < 0) {
                            faturaPaga.paidValue
                        } else {
                            faturaPaga.totalValue
                        }
                    val expenseFatura = Expense()
                    expenseFatura.descricao = "$invoiceLabel ${cartao.nome}"
                    expenseFatura.isFaturaAgrupada = true
                    expenseFatura.setIdCartaoFatura(cartao.id)
                    expenseFatura.sincronizado = 1
                    expenseFatura.nomeConta =
                        "$closingDayLabel ${cartao.diaVencimento}"
                    expenseFatura.valor = valorParaOCalendario
                    expenseFatura.valorFaturaNeutra = faturaPaga.totalValue
                    // Paid invoices get pago 0, so they pass payment filters 0 and 1.
                    expenseFatura.pago = 0

                    // Dated by payment date, while dataVencimentoCartao keeps the due date.
                    expenseFatura.setDataDaDespesa(faturaPaga.paymentDate.time)
                    expenseFatura.subtipoDespesa = null
                    expenseFatura.setIdCapital(faturaPaga.accountId)
                    expenseFatura.nomeConta = capital?.nome
                    expenseFatura.setFaturaNeutra(isNeutral)
                    expenseFatura.dataVencimentoCartao = faturaPaga.dueDate.time
                    if (paymentFilter == 0 || paymentFilter == 1) {
                        if (accounts.isNullOrEmpty()) {
                            into.add(0, expenseFatura)
                        } else {
                            for (account in accounts.orEmpty()) {
                                if (faturaPaga.accountId == account.id) {
                                    into.add(0, expenseFatura)
                                } else if (faturaPaga.accountId == 0) {
                                    // no paying account recorded: match the card's own account
                                    val cardCapitalId: Int = getCardCapitalId(faturaPaga.creditCardId)
                                    if (account.id == cardCapitalId) {
                                        into.add(0, expenseFatura)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns 0 when the card is not found, which matches only an account whose id is 0.
     */
    private fun getCardCapitalId(id: Int): Int = cardDao.findById(id)?.idCapital ?: 0
}
