/*
 * Applies an edit of a credit-card installment purchase to the stored card expenses, the matching
 * general expenses and their tag links. invoke picks one of three scopes by option: one
 * installment, the installments dated on or after the edited one, or every installment. The
 * multi-installment paths copy the edited text and type onto each item and renumber its
 * description. Each item then goes through updateInstallment, which saves the card expense, finds
 * or creates the linked expense, and refreshes tags for both. Invoice payment state comes from
 * invoiceDAO or getInvoiceByDueDateUseCase, chosen by isNewStructEnabledUseCase on each check.
 */
package app.budget

import app.calendarapi.BillSource
import app.data.dao.BillDataAccess
import app.data.dao.CardDataSource
import app.data.dao.RecurrenceDataSource
import app.data.dao.SummaryDataSource
import app.ui3.logEvent
import app.finance.IsNewCreditCardStructEnabledUseCase
import app.model.Expense as CardExpense
import app.model.Reminder
import app.model.Tag
import app.repository.MovementDao
import app.util2.DateUtils
import br.com.lanvato.models.Expense
import invoice.model.InvoiceStatus
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.runBlocking

/**
 * Each updateInstallment call runs exactly one invoice check (paid-partial for a new expense,
 * paid-total for an existing one), so the feature flag is read once per processed item.
 */
class UpdateCardExpensesInstallmentsUseCase(
    private val invoiceDAO: SummaryDataSource,
    private val expenseDAO: MovementDao,
    private val cardExpenseDAO: BillDataAccess,
    private val tagDAO: CardDataSource,
    private val tagTransactionDAO: RecurrenceDataSource,
    private val getInvoiceByDueDateUseCase: BillSource,
    private val isNewStructEnabledUseCase: IsNewCreditCardStructEnabledUseCase
) {
    companion object

    private suspend fun isInvoicePaidPartial(cardId: Int, month: Int, year: Int): Boolean {
        return if (!isNewStructEnabledUseCase.execute()) {
            // Legacy structure: the invoice counts as partially paid only when getPaymentStatus
            // returns exactly 1.
            invoiceDAO.getPaymentStatus(cardId, month, year) == 1
        } else {
            // New structure reads the bill locally, ignored expenses counted. A null bill
            // counts as neither partially nor fully paid.
            getInvoiceByDueDateUseCase.fetchBills(
                cardId = cardId, month, year, notShowIgnored = false
            )?.status == InvoiceStatus.PAID_PARTIAL
        }
    }

    private suspend fun isInvoicePaidTotal(cardId: Int, month: Int, year: Int): Boolean {
        return if (!isNewStructEnabledUseCase.execute()) {
            // Legacy structure: a getPaymentStatus result of 0 is treated as fully paid.
            invoiceDAO.getPaymentStatus(cardId, month, year) == 0
        } else {
            getInvoiceByDueDateUseCase.fetchBills(
                cardId = cardId, month, year, notShowIgnored = false
            )?.status == InvoiceStatus.PAID_TOTAL
        }
    }

    /**
     * Writes one installment through both stores. The card expense is saved and tagged under
     * transaction type 2. Then the expense returned by findFirstMatch, or a new one, takes the
     * card expense's value, text, type and id, is dated by cal, and is either inserted or passed
     * to remove before being tagged under type 0.
     */
    private suspend fun updateInstallment(
        despesa: CardExpense,
        tags: List<Tag>,
        refreshTags: Boolean
    ) {
        if (despesa.isIgnored) {
            logEvent("CARD_EXPENSE_IGNORED")
            logEvent("INSTALLMENT_CARD_EXPENSE_IGNORED")
        }
        val cartao = despesa.cartaoCredito
        val mes = despesa.mes
        val ano = despesa.ano
        // The expense date is the card's cut day (diaCorte) in the installment's month and year,
        // not the purchase day; the same instant is the reference date of the expense's tag links.
        val cal: Calendar = DateUtils.createCalendarForDay(cartao.diaCorte, mes, ano)
        despesa.sincronizado = 0
        // The card expense is updated and its tags refreshed before the paid-partial check below,
        // so these steps run even when that check returns early.
        cardExpenseDAO.updateBill(despesa)
        if (refreshTags) {
            // The card expense's own tag links use its purchase date despesa.data, unlike the
            // expense links below.
            this.refreshTags(despesa.id, 2, despesa.data, tags)
        }
        var expense: Expense? = expenseDAO.findFirstMatch(despesa)
        if (expense == null) {
            expense = Expense()
        }
        expense.apply {
            valor = despesa.valor
            idCapital = if (cartao.idCapital > 0) cartao.idCapital else 9999
            descricao = despesa.descricao
            observacao = despesa.observacao
            dataDaDespesa = cal.time
            tipoDespesa = despesa.tipoDespesa
            subtipoDespesa = despesa.subtipoDespesa
            idDespesaCartao = despesa.id
        }
        // An id of 0 means no stored expense was found, so this branch creates one; an existing
        // expense takes the else branch, where only the paid-total check runs.
        if (expense.id == 0) {
            // A new expense is neither inserted nor tagged when the invoice for this card, month
            // and year is partially paid.
            if (isInvoicePaidPartial(cartao.id, mes, ano)) return
            expenseDAO.insert(expense)
            if (refreshTags) {
                this.refreshTags(
                    expenseDAO.countAll(),
                    0,
                    cal.time,
                    tags
                )
            }
        } else {
            expense.pago = if (isInvoicePaidTotal(cartao.id, mes, ano)) 0 else 1
            expense.sincronizado = 0
            expenseDAO.remove(expense)
            if (refreshTags) {
                this.refreshTags(
                    expense.id,
                    0,
                    cal.time,
                    tags
                )
            }
        }
    }

    // Drops links to tags that are no longer selected and links the newly selected ones.
    private fun refreshTags(
        typeId: Int,
        transactionType: Int,
        refDate: Date,
        tagsIds: List<Tag>
    ) {
        // Collects the tag id (dia) of every link that existed before the call, whether kept or
        // removed; the second loop uses it to skip tags already linked. Example: existing links to
        // tags 3 and 5, selection 5 and 7: the link to 3 is removed, 5 is left as is, 7 is added.
        val tagsDespesaCartaoRemove: MutableList<Int> = ArrayList()
        try {
            for (tag in tagTransactionDAO.findByTransaction(typeId, transactionType)) {
                tagsDespesaCartaoRemove.add(tag.dia)
                // A link survives only if its tag, loaded by findById, equals one of the selected
                // tags; with an empty selection every link is removed.
                if (tagsIds.none { t: Tag -> t == tagDAO.findById(tag.dia) }) {
                    tagTransactionDAO.remove(tag)
                }
            }
            for (tag in tagsIds) {
                // The link record stores the tag id in dia, the transaction id in mes and the
                // transaction type in ano.
                val tagTransacao = Reminder()
                tagTransacao.data = refDate
                tagTransacao.dia = tag.id
                tagTransacao.mes = typeId
                tagTransacao.ano = transactionType
                if (tagsDespesaCartaoRemove.contains(tag.id)) {
                    continue
                }
                tagTransactionDAO.addItem(tagTransacao)
            }
        } catch (ex: Exception) {
            // Any exception ends both loops at that point and is only printed, so removals and
            // additions made before it stay and the caller is not told.
            ex.printStackTrace()
        }
    }

    private suspend fun updateAllInstallments(
        currentExpense: CardExpense,
        allExpenses: List<CardExpense>,
        newTags: List<Tag>,
        refreshTags: Boolean
    ) {
        val originalDescRaw = currentExpense.descricao
        // The base text is normalized once from currentExpense, so every item gets the same base
        // regardless of its own old description.
        val cleanDescRaw = InstallmentSplitter.normalizeDescription(originalDescRaw)

        for ((index, item) in allExpenses.withIndex()) {
            val sequence = index + 1
            // Numbering follows list order, not dates: with three items and base text "TV" the
            // descriptions become "TV (1/3)", "TV (2/3)", "TV (3/3)".
            item.descricao = "$cleanDescRaw ($sequence/${allExpenses.size})"
            item.observacao = currentExpense.observacao
            item.tipoDespesa = currentExpense.tipoDespesa
            item.subtipoDespesa = currentExpense.subtipoDespesa

            // Integrated items keep their own value and card; only non-integrated ones take them
            // from the edited expense.
            if (!item.isIntegrated) {
                item.valor = currentExpense.valor
                item.cartaoCredito = currentExpense.cartaoCredito
            }

            item.sincronizado = 0
            // Items are processed one at a time, each fully saved before the next starts.
            updateInstallment(
                item,
                newTags,
                refreshTags
            )
        }
    }

    private suspend fun updateThisAndNextInstallments(
        currentExpense: CardExpense,
        allExpenses: List<CardExpense>,
        newTags: List<Tag>,
        refreshTags: Boolean
    ) {
        val originalDescRaw = currentExpense.descricao
        val cleanDescRaw = InstallmentSplitter.normalizeDescription(originalDescRaw)

        // Dates are compared at start of day, so an item on the same day as the edited one is
        // included.
        val currentExpenseDate = DateUtils.createStartOfDay(
            currentExpense.dia,
            currentExpense.mes,
            currentExpense.ano
        )

        for ((index, item) in allExpenses.withIndex()) {
            // sequence also counts skipped items, so each installment keeps its position: with
            // five monthly items and the edit on the third, items 1 and 2 stay untouched and the
            // rest become (3/5), (4/5), (5/5).
            val sequence = index + 1

            val itemDate = DateUtils.createStartOfDay(
                item.dia,
                item.mes,
                item.ano
            )

            if (itemDate < currentExpenseDate) {
                continue
            }

            item.descricao = "$cleanDescRaw ($sequence/${allExpenses.size})"
            item.observacao = currentExpense.observacao
            item.tipoDespesa = currentExpense.tipoDespesa
            item.subtipoDespesa = currentExpense.subtipoDespesa

            if (!item.isIntegrated) {
                item.valor = currentExpense.valor
                item.cartaoCredito = currentExpense.cartaoCredito
            }

            item.sincronizado = 0
            updateInstallment(
                item,
                newTags,
                refreshTags
            )
        }
    }

    /**
     * Updates only the passed expense as it stands; no renumbering or field copying is done.
     */
    private suspend fun updateSingleInstallment(
        despesa: CardExpense,
        tags: List<Tag>,
        refreshTags: Boolean
    ) {
        updateInstallment(
            despesa,
            tags,
            refreshTags
        )
    }

    // option: 0 = only this installment, 1 = this and the next ones, 2 = all installments
    suspend operator fun invoke(
        currentExpense: CardExpense,
        allExpenses: List<CardExpense>,
        newTags: List<Tag>,
        refreshTags: Boolean,
        option: Int
    ) {
        // Any option other than 0, 1 or 2 matches no branch and nothing is updated; option 0 does
        // not read allExpenses.
        when (option) {
            0 -> updateSingleInstallment(
                currentExpense,
                newTags,
                refreshTags
            )

            1 -> updateThisAndNextInstallments(
                currentExpense,
                allExpenses,
                newTags,
                refreshTags
            )

            2 -> updateAllInstallments(
                currentExpense,
                allExpenses,
                newTags,
                refreshTags
            )
        }
    }

    // Runs the update while blocking the calling thread.
    fun executeJvm(
        expense: CardExpense,
        expenses: List<CardExpense>,
        tags: List<Tag>,
        refreshTags: Boolean,
        option: Int
    ) {
        // runBlocking returns only after every installment is processed and rethrows any exception
        // that invoke raises.
        runBlocking {
            invoke(expense, expenses, tags, refreshTags, option)
        }
    }
}
