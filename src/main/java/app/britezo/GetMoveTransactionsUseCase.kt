/*
 * Builds move records for one category. It looks up the category as an expense when categoryType
 * is 1 and as income otherwise. It then gathers the uniqueIds of accounts (and, for expenses,
 * cards) linked to that category id, and pairs each id with the old category and no new category.
 * The lookups run inside withContext(contextProvider.io).
 */
package app.britezo

import app.core.coroutines.CoroutineScopes
import app.data.dao.AccountDataSource
import app.data.dao.TransactionDataAccess
import app.database2.CardExpenseDao
import app.repository.AccountBalanceDao
import app.repository.CreditCardDao
import app.repository.MovementDao
import app.repository.ReportDao
import br.com.lanvato.dto.budget.CategoryEnableDTO
import br.com.lanvato.entities.IntegrationMode
import kotlinx.coroutines.withContext
import app.movetransactions.MoveTransaction

class GetMoveTransactionsUseCase(
    private val cardDAO: AccountDataSource,
    private val accountDAO: TransactionDataAccess,
    private val expenseDAO: MovementDao,
    private val cardExpenseDAO: CardExpenseDao,
    private val expenseTypeDAO: AccountBalanceDao,
    private val incomeDAO: ReportDao,
    private val incomeTypeDAO: CreditCardDao,
    private val contextProvider: CoroutineScopes = CoroutineScopes()
) {

    /**
     * Returns one MoveTransaction per collected id, in the order the ids were gathered, or an
     * empty list when none are found.
     */
    suspend operator fun invoke(categoryId: Int, categoryType: Int, integrationMode: IntegrationMode?) =
        withContext(contextProvider.io) {
            val category = getCategoryEnable(categoryId, categoryType)
            // categoryType 1 is an expense category, anything else an income category
            val accountIds = if (categoryType == 1)
                getExpenseAccountIds(categoryId, integrationMode)
            else
                getIncomeAccountIds(categoryId)

            accountIds.map { accountId ->
                MoveTransaction(
                    parentUniqueId = accountId,
                    oldCategory = category,
                    newCategory = null
                )
            }
        }

    private fun getExpenseAccountIds(categoryId: Int, integrationMode: IntegrationMode?): List<String> {
        // mapNotNull drops ids whose lookup returns null or has a null uniqueId, so the result can
        // be shorter than the DAO's id list; duplicates are kept.
        val accounts = expenseDAO.getAccountIdsComIntegracao(categoryId).map {
            accountDAO.getByIndex(it)
        }.mapNotNull { it?.uniqueId }

        val cards = cardExpenseDAO.getCartaoIdsComIntegracao(categoryId).map {
            cardDAO.findById(it)
        }.mapNotNull { it?.uniqueId }

        // For example, CREDIT_CARD returns only card ids and ACCOUNT only account ids, while null
        // or any other mode returns the account ids followed by the card ids.
        return when (integrationMode) {
            IntegrationMode.CREDIT_CARD -> cards
            IntegrationMode.ACCOUNT -> accounts
            else -> accounts + cards
        }
    }

    private fun getIncomeAccountIds(categoryId: Int): List<String> {
        // The income path ignores integrationMode and reads no card ids.
        val accounts = incomeDAO.getAccountIdsComIntegracao(categoryId).map {
            accountDAO.getByIndex(it)
        }.mapNotNull { it?.uniqueId }

        return accounts
    }

    /**
     * Uses the same categoryType == 1 test as invoke, so the DTO kind always matches the id list
     * that was built.
     */
    private fun getCategoryEnable(categoryId: Int, categoryType: Int): CategoryEnableDTO {
        if (categoryType == 1) {
            val expenseCategory = expenseTypeDAO.getPorId(categoryId)
            return CategoryEnableDTO.Expense(expenseCategory)
        } else {
            val incomeCategory = incomeTypeDAO.getPorId(categoryId)
            return CategoryEnableDTO.Income(incomeCategory)
        }
    }
}
