/*
 * Reassigns the transactions of one category to another, limited to those tied to a given account
 * or credit card. invoke runs everything in the injected scope's context. For each
 * MoveTransaction, it takes the expense path or the income path only when both the old and new DTO
 * are of the same kind. The expense path resolves the parent identifier both as a card and as an
 * account, then changes matching plain expenses and card expenses. The income path resolves it as
 * an account only. Each changed record gets the new category and a subtype holder, and has its
 * sync flag set to 0 before being written back.
 */
package app.britezo

import app.core.coroutines.CoroutineScopes
import app.data.dao.AccountDataSource
import app.data.dao.TransactionDataAccess
import app.database2.CardExpenseDao
import app.model.Category
import app.movetransactions.MoveTransaction
import app.repository.AccountBalanceDao
import app.repository.CreditCardDao
import app.repository.MovementDao
import app.repository.ReportDao
import br.com.lanvato.dto.budget.CategoryEnableDTO
import br.com.lanvato.models.Expense
import br.com.lanvato.models.IncomeCategory
import kotlinx.coroutines.withContext

class MoveTransactionsUseCase(
    private val cardDAO: AccountDataSource,
    private val accountDAO: TransactionDataAccess,
    private val expenseDAO: MovementDao,
    private val expenseCardDAO: CardExpenseDao,
    private val expenseTypeDAO: AccountBalanceDao,
    private val incomeDAO: ReportDao,
    private val incomeTypeDAO: CreditCardDao,
    private val contextProvider: CoroutineScopes = CoroutineScopes()
) {
    /**
     * True when the expense belongs directly to the account; otherwise true when the card on its
     * linked bill equals cardId. A zero id never matches, so accountId 0 with cardId 7 relies on
     * the bill lookup alone.
     */
    private fun shouldMoveExpense(
        expense: Expense,
        accountId: Int,
        cardId: Int
    ): Boolean {
        if (
            accountId > 0 &&
            expense.idCapital == accountId
        )
            return true
        else {
            // This lookup runs only after the account test fails, so expenses already matched by
            // account need no bill query.
            val expenseWithCard = expenseCardDAO.getBill(expense.idDespesaCartao)
            // A bill without a card yields 0, which cannot equal a positive cardId.
            val expenseCardId = expenseWithCard.cartaoCredito?.id ?: 0
            return cardId > 0 && cardId == expenseCardId
        }
    }

    private fun shouldMoveCardExpense(
        expense: app.model.Expense,
        cardId: Int
    ): Boolean{
        val expenseCardId = expense.cartaoCredito?.id ?: 0
        return cardId > 0 && cardId == expenseCardId
    }

    /**
     * hasTransactions, together with whether the old category is itself a subcategory
     * (subcategoryId nonzero), picks which query loads the records to move, for both plain and
     * card expenses.
     */
    private fun moveExpenses(
        oldCategory: Category,
        newCategory: Category,
        capitalUniqueId: String,
        hasTransactions: Boolean
    ) {
        // An empty Category used as the subtype when the target is top-level; when the target is a
        // subcategory, its id is copied in.
        val subCategoryTransactions = Category()
        var mNewCategory: Category? = newCategory
        // A subcategory target moves the transactions to its parent, keeping it as subtype
        if (newCategory.subcategoryId > 0) {
            // Example: a target with id 12 and subcategoryId 4 gives moved expenses the type
            // loaded for 4 and a subtype carrying id 12.
            val subCategory: Category =
                expenseTypeDAO.getPorId(newCategory.subcategoryId)
            subCategoryTransactions.id = newCategory.id
            mNewCategory = subCategory
        }
        val expenses = if (oldCategory.subcategoryId == 0 && hasTransactions) {
            expenseDAO.findByFilter(oldCategory)
        } else if (oldCategory.subcategoryId == 0) {
            expenseDAO.findByKind(oldCategory)
        } else expenseDAO.findByStatus(oldCategory)
        val card = cardDAO.findByLabel(capitalUniqueId)
        val cardId = card?.id ?: 0
        val mAccount = accountDAO.findOrNull(capitalUniqueId)
        val accountId = mAccount?.id ?: 0
        // With neither an account nor a card for the identifier, nothing can match, so the method
        // returns before card expenses are even loaded.
        if (accountId == 0 && cardId == 0) return
        for (expense in expenses) {
            if (shouldMoveExpense(expense, accountId, cardId)) {
                expense.tipoDespesa = mNewCategory
                expense.subtipoDespesa = subCategoryTransactions
                // Every changed record has its sync flag cleared to 0.
                expense.setSincronizado(0)
                expenseDAO.remove(expense)
            }
        }
        val expenseCards: List<app.model.Expense>
        // The same three-way choice as for plain expenses, but queried by the old category's name,
        // or by its id when it is a subcategory.
        if (oldCategory.subcategoryId == 0 && hasTransactions) {
            expenseCards = expenseCardDAO.searchBills(oldCategory.nome)
        } else if (oldCategory.subcategoryId == 0) {
            expenseCards = expenseCardDAO.findBillsByName(
                oldCategory.nome
            )
        } else {
            expenseCards = expenseCardDAO.getBillsBySubcategory(oldCategory.id)
        }
        for (expense in expenseCards) {
            // Card expenses are matched by card only; the account id plays no part here.
            if (shouldMoveCardExpense(expense, cardId)) {
                expense.tipoDespesa = mNewCategory
                expense.subtipoDespesa = subCategoryTransactions
                expense.setSincronizado(0)
                expenseCardDAO.updateBill(expense)
            }
        }
    }

    /**
     * Follows the same steps as moveExpenses for incomes, keyed on tipoReceitaPaiId, but only an
     * account can match.
     */
    private fun moveIncomes(
        oldCategory: IncomeCategory,
        newCategory: IncomeCategory,
        capitalUniqueId: String,
        hasTransactions: Boolean
    ) {
        val subCategoryTransactions: IncomeCategory
        subCategoryTransactions = IncomeCategory()
        var mNewCategory = newCategory
        // A subcategory target moves the transactions to its parent, keeping it as subtype
        if (newCategory.tipoReceitaPaiId > 0) {
            val subCategory: IncomeCategory =
                incomeTypeDAO.getPorId(newCategory.tipoReceitaPaiId)
            subCategoryTransactions.id = newCategory.id
            mNewCategory = subCategory
        }
        val incomes = if (oldCategory.tipoReceitaPaiId == 0 && hasTransactions) {
            incomeDAO.findByAccount(oldCategory)
        } else if (oldCategory.tipoReceitaPaiId == 0) {
            incomeDAO.findByIncomeCategory(oldCategory)
        } else incomeDAO.findByCategory(oldCategory)
        val mAccount = accountDAO.findOrNull(capitalUniqueId)
        val accountId = mAccount?.id ?: 0
        // Without an account for the identifier, no income can match, so nothing is written.
        if (accountId == 0) return
        for (income in incomes) {
            if (income.idCapital == accountId) {
                income.tipoReceita = mNewCategory
                income.subtipoReceita = subCategoryTransactions
                income.sincronizado = 0
                incomeDAO.update(income)
            }
        }
    }

    /**
     * Processes the list sequentially inside one withContext call; hasTransactions is passed
     * unchanged to every move.
     */
    suspend operator fun invoke(
        transactions: List<MoveTransaction>,
        hasTransactions: Boolean
    ) {
        withContext(contextProvider.scope) {
            for (transaction in transactions) {
                val oldDto = transaction.oldCategory
                val newDto = transaction.newCategory
                // Both sides must be expense DTOs; an expense paired with an income matches
                // neither branch and is silently skipped.
                if (oldDto is CategoryEnableDTO.Expense &&
                    newDto is CategoryEnableDTO.Expense
                ) {
                    moveExpenses(
                        oldCategory = oldDto.category,
                        newCategory = newDto.category,
                        capitalUniqueId = transaction.parentUniqueId,
                        hasTransactions = hasTransactions
                    )
                } else if (oldDto is CategoryEnableDTO.Income &&
                    newDto is CategoryEnableDTO.Income
                ) {
                    moveIncomes(
                        oldCategory = oldDto.category,
                        newCategory = newDto.category,
                        capitalUniqueId = transaction.parentUniqueId,
                        hasTransactions = hasTransactions
                    )
                }
            }
        }
    }
}
