/*
 * Runs a bulk import off the main thread: doInBackground takes the first ImportParams, gets each
 * repository singleton from the weakly held context and writes the lists in a fixed order.
 * Accounts and both category kinds go first, because expenses and incomes are saved only when
 * their account and category names resolve to stored rows. Each save method silently drops invalid
 * or duplicate entries. Any exception ends the run with false, and onPostExecute reports the
 * outcome through the callback.
 */
package app.receipt

import android.content.Context
import android.os.AsyncTask
import app.data.dao.TransactionDataAccess
import app.database2.CapitalSqliteRepository
import app.database2.ExpenseSqliteRepository
import app.database2.ExpenseTypeDao
import app.database2.IncomeDao
import app.database2.RevenueTypeDao
import app.model.Account
import app.model.Category
import app.repository.AccountBalanceDao
import app.repository.CreditCardDao
import app.repository.MovementDao
import app.repository.ReportDao
import br.com.lanvato.models.Expense
import br.com.lanvato.models.IncomeCategory
import br.com.lanvato.models.Receita
import java.lang.ref.WeakReference
import java.math.BigDecimal

/**
 * Imports accounts, categories, expenses and incomes into the local databases.
 */
class ImportTask(
    context: Context,
    private var callback: ImportCallback?
) : AsyncTask<ImportTask.ImportParams, Int, Boolean>() {

    /**
     * These fields are lateinit and are set inside doInBackground just before the matching save
     * loop, so the save methods must not run before that point.
     */
    private lateinit var capitalDao: TransactionDataAccess
    private lateinit var expenseDao: MovementDao
    private lateinit var incomeDao: ReportDao
    private lateinit var expenseTypeDao: AccountBalanceDao
    private lateinit var incomeTypeDao: CreditCardDao
    /**
     * Held weakly so the task does not keep the Context alive; get() may return null once the
     * Context has been collected.
     */
    private val contextRef: WeakReference<Context> = WeakReference(context)

    interface ImportCallback {
        fun onImportSuccess()
        fun onImportFailure()
    }

    /**
     * Every list is optional: a null list skips that step, and the save loops see only the entries
     * given here.
     */
    class ImportParams(
        var capitals: List<Account>? = null,
        var incomes: List<Receita>? = null,
        var incomeTypes: List<IncomeCategory>? = null,
        var expenseTypes: List<Category>? = null,
        var expenses: List<Expense>? = null
    )

    override fun doInBackground(vararg params: ImportParams): Boolean {
        val input = params[0]
        /**
         * Nothing here undoes rows written before an exception, and the task still reports false
         * for the whole run.
         */
        try {
            capitalDao = CapitalSqliteRepository.getInstance(contextRef.get())
            input.capitals?.forEach { saveCapital(it) }

            expenseTypeDao = ExpenseTypeDao.getInstance(contextRef.get())
            input.expenseTypes?.forEach { saveExpenseType(it) }

            incomeTypeDao = RevenueTypeDao.getInstance(contextRef.get())
            input.incomeTypes?.forEach { saveIncomeType(it) }

            // Expenses and incomes come after accounts and categories, so the lookups in
            // saveExpense and saveIncome can find entries imported earlier in this same run.
            expenseDao = ExpenseSqliteRepository.getInstance(contextRef.get())
            input.expenses?.forEach { saveExpense(it) }

            incomeDao = IncomeDao.getInstance(contextRef.get())
            input.incomes?.forEach { saveIncome(it) }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }

    override fun onPostExecute(success: Boolean?) {
        super.onPostExecute(success)
        // Comparing with true also covers a null result, which is reported as failure; AsyncTask
        // calls this on the main thread.
        if (success == true) callback?.onImportSuccess() else callback?.onImportFailure()
    }

    /**
     * Skips an expense whose valor is zero or negative or whose nomeConta is null. It also skips
     * one whose account or category lookup yields nothing or a row with id 0 and null nome, which
     * counts as not found. Otherwise it links the expense to the stored account id and replaces
     * tipoDespesa with the stored category before inserting.
     */
    private fun saveExpense(expense: Expense) {
        if (expense.valor <= BigDecimal.ZERO) return
        val capital = expense.nomeConta?.let { capitalDao.findOne(it) } ?: return
        if (capital.id == 0 && capital.nome == null) return
        val type = expenseTypeDao.findByKey(expense.tipoDespesa.nome ?: return) ?: return
        if (type.id == 0 && type.nome == null) return
        expense.idCapital = capital.id
        expense.tipoDespesa = type
        expenseDao.insert(expense)
    }

    /**
     * Uses the same filtering as saveExpense, but with nomeCapital and tipoReceita; for example, a
     * Receita with valor 0 is dropped before any lookup.
     */
    private fun saveIncome(income: Receita) {
        if (income.valor <= BigDecimal.ZERO) return
        val capital = income.nomeCapital?.let { capitalDao.findOne(it) } ?: return
        if (capital.id == 0 && capital.nome == null) return
        val type = incomeTypeDao.findByKey(income.tipoReceita.nome ?: return) ?: return
        if (type.id == 0 && type.nome == null) return
        income.idCapital = capital.id
        income.tipoReceita = type
        incomeDao.insert(income)
    }

    /**
     * Names shorter than two characters are dropped. An account is inserted only when the lookup
     * by nome returns id 0, so a name already stored, including one from earlier in the same list,
     * is not inserted again.
     */
    private fun saveCapital(account: Account) {
        if (account.nome.length < 2) return
        if (capitalDao.findOne(account.nome).id == 0) {
            capitalDao.insert(account)
        }
    }

    /**
     * Adds the category only when the lookup returns an entry with a null nome, meaning none is
     * stored; null or one-character names are skipped.
     */
    private fun saveIncomeType(category: IncomeCategory) {
        val nome = category.nome
        if (nome == null || nome.isEmpty() || nome.length < 2) return
        if (incomeTypeDao.findByKey(nome).nome == null) {
            incomeTypeDao.add(category)
        }
    }

    /**
     * Mirrors saveIncomeType for expense categories, using the expense category repository.
     */
    private fun saveExpenseType(category: Category) {
        val nome = category.nome
        if (nome == null || nome.isEmpty() || nome.length < 2) return
        if (expenseTypeDao.findByKey(nome).nome == null) {
            expenseTypeDao.add(category)
        }
    }
}
