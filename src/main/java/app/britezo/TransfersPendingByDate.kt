/*
 * Finds transfer expenses and incomes on integrated accounts since each account's integration day
 * and wraps them as Transaction entries that carry the account name. invoke loads the integrated
 * accounts, then runs the expense and income lookups concurrently. Each lookup builds a raw SQL
 * string per account, using the transfer category id from a getter that may create and store that
 * category. When isIgnoreFavoritesMode is non-zero, the stored favorites set acts as shared state
 * across calls. Only transfers whose uniqueId is absent from it are returned, and those ids are
 * then added, so a later call skips them.
 */
package app.britezo

import android.content.Context
import app.config.SettingsStore
import app.core.coroutines.CoroutineScopes
import app.data.dao.TransactionDataAccess
import app.domain2.CategoryType
import app.domain2.RevenueType
import app.model.Account
import app.model.Category
import app.repository.AccountBalanceDao
import app.repository.CreditCardDao
import app.repository.MovementDao
import app.repository.ReportDao
import app.util2.DateUtils
import br.com.lanvato.dto.Transaction
import br.com.lanvato.models.Expense
import br.com.lanvato.models.IncomeCategory
import br.com.lanvato.models.Receita
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class TransfersPendingByDate(
    private val context: Context,
    private val accountDAO: TransactionDataAccess,
    private val expenseDAO: MovementDao,
    private val expenseTypeDAO: AccountBalanceDao,
    private val incomeDAO: ReportDao,
    private val incomeTypeDAO: CreditCardDao,
    private val appConfigRepository: SettingsStore,
    private val contextProvider: CoroutineScopes = CoroutineScopes(),
) {

    // Creates and stores the incoming transfer type when it is missing or has no name
    private val transferIncomeType: IncomeCategory
        get() {
            val type = RevenueType.TRANSFERENCIA_ENTRADA
            var incomeType: IncomeCategory? = incomeTypeDAO.findByIdentifier(type)

            // A null lookup result also makes nome null, so this branch covers both a missing row
            // and an unnamed one; that keeps the !! below from failing.
            if (incomeType?.nome.isNullOrEmpty()) {
                incomeType = type.createRevenue(context)
                incomeTypeDAO.add(incomeType)
                // The id assigned here is whatever findDefault() returns after the add.
                incomeType.id = incomeTypeDAO.findDefault().id
            }

            return incomeType!!
        }

    // Creates and stores the outgoing transfer type when it has no name
    private val transferExpenseType: Category
        get() {
            // As a getter, this runs its lookup on every access, which is once per account in
            // buildExpensesQuery.
            val type = CategoryType.TRANSFERENCIA_SAIDA
            var expenseType = expenseTypeDAO.findOne(type)

            if (expenseType.nome.isNullOrEmpty()) {
                expenseType = type.createCategory(context)
                expenseTypeDAO.add(expenseType)
                expenseType.id = expenseTypeDAO.findDefault().id
            }

            return expenseType
        }

    private fun expenseToTransaction(expense: Expense): Transaction {
        return Transaction.Expense(expense = expense, account = getAccountName(expense.idCapital))
    }

    private fun incomeToTransaction(income: Receita): Transaction {
        return Transaction.Income(income = income, account = getAccountName(income.idCapital))
    }

    /**
     * Runs one account query per converted transaction.
     */
    private fun getAccountName(accountId: Int): String = accountDAO.getByIndex(accountId).nome

    /**
     * Expenses come first, then incomes; nothing is sorted or deduplicated.
     */
    private fun mergeTransactions(
        transferExpense: List<Transaction>,
        transferIncome: List<Transaction>,
    ): List<Transaction> = transferExpense + transferIncome

    private fun buildExpensesQuery(account: Account, dateInMillis: Long): String {

        // Only rows with ativo = 0 match. Locale.US keeps the digits ASCII; account id 7, type id
        // 3 and a start value of 1000 give "... idCapital = 7 AND idTipoDespesa = 3 AND Data >=
        // 1000".
        val query = "SELECT * FROM Despesa WHERE ativo = %d AND idCapital = %d AND idTipoDespesa = %d AND Data >= %d"

        return String.format(
            Locale.US,
            query,
            0,
            account.id,
            transferExpenseType.id,
            dateInMillis,
        )
    }

    private fun buildIncomesQuery(account: Account, dateInMillis: Long): String {

        // Same shape as the expense query, but the columns are idTipoReceita and dataReceita.
        val query = "SELECT * FROM Receita WHERE ativo = %d AND idCapital = %d AND idTipoReceita = %d AND dataReceita >= %d"

        return String.format(
            Locale.US,
            query,
            0,
            account.id,
            transferIncomeType.id,
            dateInMillis,
        )
    }

    suspend operator fun invoke(isIgnoreFavoritesMode: Int): List<Transaction> = coroutineScope {

        // Both async blocks below read this list, so it must be complete before they start.
        val integratedAccounts = withContext(context = contextProvider.getScope()) {
            accountDAO.getAllTransactions().asSequence()
                .filter { it.isIntegrated() }
                .toList()
        }

        // Both lookups run at once; a failure in either one cancels the enclosing coroutineScope
        // and the other lookup.
        val deferredTransactionsExpense = async(context = contextProvider.getScope()) {
            val list = mutableListOf<Expense>()
            integratedAccounts.forEach {
                // Throws if an integrated account has no dataIntegracao. Rounding down to
                // the start of the day includes transfers made earlier on that day.
                val dateInMillis = DateUtils.startOfDay(it.dataIntegracao!!).timeInMillis
                val items = expenseDAO.findByTag(buildExpensesQuery(it, dateInMillis))
                list.addAll(items)
            }
            list.map { expense -> expenseToTransaction(expense) }
        }

        val deferredTransactionsIncome = async(context = contextProvider.getScope()) {
            val list = mutableListOf<Receita>()
            integratedAccounts
                .forEach {
                    val dateInMillis = DateUtils.startOfDay(it.dataIntegracao!!).timeInMillis
                    val items = incomeDAO.findByTag(buildIncomesQuery(it, dateInMillis))
                    list.addAll(items)
                }
            list.map { income -> incomeToTransaction(income) }
        }

        val expenseTransfers = deferredTransactionsExpense.await()
        val incomeTransfers = deferredTransactionsIncome.await()
        val allTransfers = mergeTransactions(expenseTransfers, incomeTransfers)

        // With the mode at 0, or nothing found, the stored set is neither read nor written.
        if (allTransfers.isEmpty() || isIgnoreFavoritesMode == 0) {
            return@coroutineScope allTransfers
        }

        val ignoredTransferIdentifiers = withContext(context = Dispatchers.IO) {
            appConfigRepository.getFavorites()
        }

        // Skips transfers already recorded, then records the remaining ones
        val pendingTransfers = allTransfers.filter { it.uniqueId !in ignoredTransferIdentifiers }

        // If every transfer is already stored, nothing new is written.
        if (pendingTransfers.isEmpty()) {
            return@coroutineScope pendingTransfers
        }

        withContext(Dispatchers.IO) {
            // mapNotNull keeps only non-null ids, so a transfer without a uniqueId is never added
            // to the stored set.
            val identifiersToIgnore = (ignoredTransferIdentifiers + pendingTransfers.mapNotNull { it.uniqueId }).toSet()
            appConfigRepository.setFavorites(identifiersToIgnore)
        }

        pendingTransfers
    }

    companion object
}
