/*
 * Renames expense and income categories whose name column is null or blank. Two lookups run
 * concurrently on the IO dispatcher, each receiving its SQL through the message property of an
 * anonymous MessageError. Once both finish, each match gets the localized untitled label plus its
 * position, is flagged unsynced, and is written back through its own DAO. The worker reports
 * success whether or not anything changed.
 */
package br.com.lanvato.services.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import br.com.galdator.controller.R
import app.database2.ExpenseTypeDao
import app.database2.RevenueTypeDao
import app.result.MessageError
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class FixCategoriesEmptyWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    private val untitledName = context.getString(R.string.categoria_sem_titulo)
    private val expenseDao = ExpenseTypeDao.getInstance(context)
    private val incomeDao = RevenueTypeDao.getInstance(context)

    override suspend fun doWork(): Result {
        return coroutineScope {
            val expenseCategoriesTask = async(Dispatchers.IO) {
                // The query formats to SELECT * FROM TipoDespesa WHERE tipoDespesa IS NULL OR
                // tipoDespesa = '', reusing %2$s for both tests.
                expenseDao.findByFilter(object : MessageError {
                    override val message: String get() =
                        String.format(Locale.US, "SELECT * FROM %1\$s WHERE %2\$s IS NULL OR %2\$s = ''", "TipoDespesa", "tipoDespesa")
                })
            }
            val incomeCategoriesTask = async(Dispatchers.IO) {
                // This is the same filter against TipoReceita, but the tested column is nome.
                incomeDao.findByFilter(object : MessageError {
                    override val message: String get() =
                        String.format(Locale.US, "SELECT * FROM %1\$s WHERE %2\$s IS NULL OR %2\$s = ''", "TipoReceita", "nome")
                })
            }
            (expenseCategoriesTask.await() to incomeCategoriesTask.await()).let { (expenseCategories, incomeCategories) ->
                if (expenseCategories.isEmpty() && incomeCategories.isEmpty())
                    Result.success()
                else {
                    // The index restarts at zero for each list, so three blank expenses become
                    // label 0, 1 and 2, and a blank income also becomes label 0.
                    expenseCategories.forEachIndexed { index, expense ->
                        expense.nome = "$untitledName $index"
                        // Zero marks the renamed row as not yet synchronized.
                        expense.sincronizado = 0
                        expenseDao.update(expense)
                    }
                    incomeCategories.forEachIndexed { index, income ->
                        income.nome = "$untitledName $index"
                        income.sincronizado = 0
                        incomeDao.update(income)
                    }
                    Result.success()
                }
            }
        }
    }

}
