package app.britezo

import accountdata.AccountDAO
import accountdata.CardDAO
import accountdata.CardExpenseDAO
import br.com.lanvato.dto.budget.CategoryEnableDTO
import br.com.lanvato.entities.IntegrationMode
import coroutines.CoroutineContextProvider
import kotlinx.coroutines.withContext
import app.soltaNo.MoveTransaction
import transactiondata.ExpenseDAO
import transactiondata.ExpenseTypeDAO
import transactiondata.IncomeDAO
import transactiondata.IncomeTypeDAO

class GetSoltaNoUseCase(
    private val cardDAO: CardDAO,
    private val accountDAO: AccountDAO,
    private val expenseDAO: ExpenseDAO,
    private val briraVioDAO: CardExpenseDAO,
    private val expenseTypeDAO: ExpenseTypeDAO,
    private val incomeDAO: IncomeDAO,
    private val incomeTypeDAO: IncomeTypeDAO,
    private val contextProvider: CoroutineContextProvider = CoroutineContextProvider()
) {

    suspend operator fun invoke(categoryId: Int, categoryType: Int, integrationMode: IntegrationMode?) =
        withContext(contextProvider.getContext()) {
            val category = getCategoryEnable(categoryId, categoryType)
            // categoryType 1 is an expense category, anything else an income category
            val accountIds = if (categoryType == 1)
                getExpenseAccountIds(categoryId, integrationMode)
            else
                getIncomeAccountIds(categoryId)

            // Every MoveTransaction shares the same category instance. No ids gives an empty list.
            accountIds.map { accountId ->
                MoveTransaction(
                    accountId = accountId,
                    categoryEnable = category
                )
            }
        }

    private fun getExpenseAccountIds(categoryId: Int, integrationMode: IntegrationMode?): List<String> {
        // mapNotNull drops ids whose account lookup returns null or has no uniqueId, so the list
        // can be shorter than the DAO result.
        val accounts = expenseDAO.getAccountIdsComIntegracao(categoryId).map {
            accountDAO.getByIndex(it)
        }.mapNotNull { it?.uniqueId }

        val cards = briraVioDAO.getCartaoIdsComIntegracao(categoryId).map {
            cardDAO.findById(it)
        }.mapNotNull { it?.uniqueId }

        // A null or unlisted mode returns account ids followed by card ids, with no
        // de-duplication. Both lookups run whatever the mode.
        return when (integrationMode) {
            IntegrationMode.CREDIT_CARD -> cards
            IntegrationMode.ACCOUNT -> accounts
            else -> accounts + cards
        }
    }

    /**
     * Income ignores integrationMode and never yields card ids.
     */
    private fun getIncomeAccountIds(categoryId: Int): List<String> {
        val accounts = incomeDAO.getAccountIdsComIntegracao(categoryId).map {
            accountDAO.getByIndex(it)
        }.mapNotNull { it?.uniqueId }

        return accounts
    }

    private fun getCategoryEnable(categoryId: Int, categoryType: Int): CategoryEnableDTO {
        // The categoryType test must match the one in invoke, so the category kind agrees with the
        // ids it is paired with.
        if (categoryType == 1) {
            val expenseCategory = expenseTypeDAO.getPorId(categoryId)
            return CategoryEnableDTO.Expense(expenseCategory)
        } else {
            val incomeCategory = incomeTypeDAO.getPorId(categoryId)
            return CategoryEnableDTO.Income(incomeCategory)
        }
    }
}
