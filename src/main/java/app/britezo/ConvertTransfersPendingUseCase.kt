/*
 * Converts pending imported transactions: card items rewrite an expense's category, ignore flag
 * and note, bank items do the same for an income, and the two transfer kinds pair an income with
 * an expense and record an AccountTransfer between two accounts. convertTransfers runs the whole
 * list on contextProvider.scope and dispatches each item by its TransactionBase subtype, handling
 * items in list order. Each path skips the item when its category or counterpart account is null,
 * writes through the DAOs, and then adds one tag link row per tag, keyed by the written record's
 * id.
 */
package app.britezo

import app.core.coroutines.CoroutineScopes
import app.data.dao.RecurrenceDataSource
import app.data.dao.ReportDataSource
import app.model.Category
import app.model.Reminder
import app.model.Tag
import app.model.AccountTransfer
import app.repository.AccountBalanceDao
import app.repository.CreditCardDao
import app.repository.MovementDao
import app.repository.ReportDao
import app.transactions.TransactionBase
import br.com.lanvato.models.Expense
import br.com.lanvato.models.IncomeCategory
import br.com.lanvato.models.Receita
import kotlinx.coroutines.withContext

class ConvertTransfersPendingUseCase(
    private val expenseDAO: MovementDao,
    private val expenseTypeDAO: AccountBalanceDao,
    private val incomeDAO: ReportDao,
    private val incomeTypeDAO: CreditCardDao,
    private val transferDAO: ReportDataSource,
    private val tagTransactionDAO: RecurrenceDataSource,
    private val contextProvider: CoroutineScopes = CoroutineScopes()
) {

    suspend fun convertTransfers(items: List<TransactionBase>) {
        return withContext(contextProvider.scope) {
            items.forEach { item ->
                when (item) {
                    is TransactionBase.CardTransaction -> {
                        convertExpense(item)
                    }
                    is TransactionBase.BankTransaction -> {
                        convertIncome(item)
                    }
                    is TransactionBase.TransferTransaction -> {
                        convertTransfer(item)
                    }
                    is TransactionBase.AccountTransaction -> {
                        convertReverseTransfer(item)
                    }
                }
            }
        }
    }

    private fun convertExpense(item: TransactionBase.CardTransaction) {
        // The card field holds the chosen category, and without one the item is left untouched.
        var category = item.card ?: return
        val subcategory = Category()
        // A positive parent id files the item under its parent, with the chosen category as its
        // subcategory. Otherwise the subcategory stays a new, empty Category.
        if (category.subcategoryId > 0) {
            subcategory.id = category.id
            category = expenseTypeDAO.getPorId(category.subcategoryId)
        }

        // item.index selects the expense record to rewrite. isIgnored copies item.paid, and
        // sincronizado is reset to 0.
        val expense = expenseDAO.findById(item.index)
        expense.isIgnored = item.paid
        expense.tipoDespesa = category
        expense.subtipoDespesa = subcategory
        expense.sincronizado = 0
        expense.observacao = item.description
        expenseDAO.remove(expense)

        // Tags are linked after the write, so each row takes the expense's id and date.
        linkTagsToExpense(item.tags, expense)
    }

    private fun convertIncome(item: TransactionBase.BankTransaction) {
        // Same steps as convertExpense, for incomes. A positive tipoReceitaPaiId makes the parent
        // the category and the chosen type its subcategory, so a chosen type with id 7 and parent
        // 2 gives category 2 with subcategory id 7.
        var category = item.bankAccount ?: return
        val subcategory = IncomeCategory()
        if (category.tipoReceitaPaiId > 0) {
            subcategory.id = category.id
            category = incomeTypeDAO.getPorId(category.tipoReceitaPaiId)
        }

        val income = incomeDAO.findById(item.index)
        income.isIgnored = item.paid
        income.tipoReceita = category
        income.subtipoReceita = subcategory
        income.sincronizado = 0
        income.observacao = item.description
        incomeDAO.update(income)

        linkTagsToIncome(item.tags, income)
    }

    private fun convertTransfer(item: TransactionBase.TransferTransaction) {
        // With no destination the item is dropped before any lookup. The destination becomes the
        // transfer's source and the account becomes its target.
        val from = item.destination ?: return
        val to = item.account

        // item.index names the income and item.installments names the paired expense, and only the
        // expense lookup is null-checked.
        val incomeFrom = incomeDAO.findById(item.index)
        incomeFrom.ativo = 1
        incomeFrom.sincronizado = 0

        val expenseTo = expenseDAO.findById(item.installments)
        if (expenseTo != null) {
            expenseTo.ativo = 1
            expenseTo.sincronizado = 0
        }

        // The income is saved before the transfer is built, and the transfer's groupSequence
        // copies this income's idSourceIntegration.
        incomeDAO.update(incomeFrom)
        if (expenseTo != null) {
            expenseDAO.remove(expenseTo)
        }

        val transfer = AccountTransfer().apply {
            valor = item.amount
            data = item.date
            deCapital = from
            paraCapital = to
            observacao = item.description
            groupSequence = incomeFrom.idSourceIntegration
        }

        transferDAO.addItem(transfer)
        // The new transfer's id is set to the row count read after the insert, and the tag rows
        // below take that id.
        transfer.id = transferDAO.getTotalCount()

        linkTagsToTransfer(item.tags, transfer)
    }

    private fun convertReverseTransfer(item: TransactionBase.AccountTransaction) {
        // This mirrors convertTransfer: here item.index names the expense and item.installments
        // names the income, and account2 must be present.
        val from = item.account
        val to = item.account2 ?: return

        val expenseFrom = expenseDAO.findById(item.index)
        expenseFrom.ativo = 1
        expenseFrom.sincronizado = 0

        val incomeTo = incomeDAO.findById(item.installments)
        if (incomeTo != null) {
            incomeTo.ativo = 1
            incomeTo.sincronizado = 0
        }

        expenseDAO.remove(expenseFrom)
        // The income is updated only when its lookup found a row.
        incomeTo?.also {
            incomeDAO.update(it)
        }

        val transfer = AccountTransfer().apply {
            valor = item.amount
            data = item.date
            deCapital = from
            paraCapital = to
            observacao = item.description
            // In this direction groupSequence comes from the expense side.
            groupSequence = expenseFrom.idSourceIntegration
        }

        transferDAO.addItem(transfer)
        transfer.id = transferDAO.getTotalCount()

        linkTagsToTransfer(item.tags, transfer)
    }

    /**
     * Each tag adds one link row, so an empty list adds nothing and a repeated tag adds a repeated
     * row. ano holds the type: 0 for expenses, 1 for incomes and 3 for transfers.
     */
    private fun linkTagsToExpense(tags: List<Tag>, expense: Expense) {
        tags.forEach { tag ->
            val tagTransaction = Reminder().apply {
                dia = tag.id
                mes = expense.id
                ano = 0
                data = expense.dataDaDespesa
            }

            tagTransactionDAO.addItem(tagTransaction)
        }
    }

    private fun linkTagsToIncome(tags: List<Tag>, income: Receita) {
        // Same row shape as for expenses, with ano 1 and the income's date.
        tags.forEach { tag ->
            val tagTransaction = Reminder().apply {
                dia = tag.id
                mes = income.id
                ano = 1
                data = income.dataReceita
            }

            tagTransactionDAO.addItem(tagTransaction)
        }
    }

    private fun linkTagsToTransfer(tags: List<Tag>, item: AccountTransfer) {
        tags.forEach { tag ->
            val tagTransaction = Reminder().apply {
                dia = tag.id
                // item.id is the count-based id assigned by the caller just before this call.
                mes = item.id
                ano = 3
                data = item.data
            }

            tagTransactionDAO.addItem(tagTransaction)
        }
    }
}
