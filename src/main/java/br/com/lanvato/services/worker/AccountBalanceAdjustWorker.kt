/*
 * Sends monthly balance figures for selected accounts to the server as a WorkManager background
 * job. When the settings store reports it is locked, the worker reads account web ids from its
 * input data. It finds the earliest date among the three pending-entry queries and walks each
 * account month by month from that month to the end of last month. For each month it asks the
 * balance use case for totals and collects them into one request body per account. The bodies are
 * sent through the injected balance API, and the API result decides whether the job succeeds or
 * fails.
 */
package br.com.lanvato.services.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import app.network.api.BalanceApi
import app.balance.AccountBalanceAdjustBody
import app.balance.AccountBalanceAdjustPeriod
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.config.SettingsStore
import app.data.dao.ReportDataSource
import app.data.dao.TransactionDataAccess
import app.database2.TransferenciaDao
import app.database2.CapitalSqliteRepository
import app.database2.ExpenseSqliteRepository
import app.database2.IncomeDao
import app.extensions.toDate
import app.ui3.month
import app.ui3.year
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.KoinComponent
import org.koin.core.inject
import app.repository.ReportDao
import app.repository.MovementDao
import app.result.Result as ApiResult
import app.result.ResultWrapper
import app.budget.GetAccountBalanceUseCase
import app.util2.DateUtils
import java.util.Calendar
import java.util.Date
import java.util.Locale

class AccountBalanceAdjustWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params), KoinComponent {

    /**
     * The four data sources feed the balance use case and are also queried directly by the
     * earliest-date and account lookups below.
     */
    private val capitalDao: TransactionDataAccess = CapitalSqliteRepository.getInstance(context)
    private val expenseDao: MovementDao = ExpenseSqliteRepository.getInstance(context)
    private val incomeDao: ReportDao = IncomeDao.getInstance(context)
    private val transferDao: ReportDataSource = TransferenciaDao.getInstance(context)
    private val balanceCalculator =
        GetAccountBalanceUseCase(capitalDao, expenseDao, incomeDao, transferDao)
    private val crashlytics = FirebaseCrashlytics.getInstance()

    /**
     * Koin injects these lazily, so they are resolved on first use inside doWork.
     */
    private val sessionManager: SettingsStore by inject()
    private val adjustApi: BalanceApi by inject()

    override suspend fun doWork(): ListenableWorker.Result {
        // An unlocked store ends the job as a success, so WorkManager does not retry it.
        if (!sessionManager.isLocked()) return ListenableWorker.Result.success()

        // A missing key and an empty array both give an empty list, which fails the job without
        // sending anything.
        val ids = inputData.getIntArray("params_ids")?.toList() ?: emptyList()
        if (ids.isEmpty()) {
            return ListenableWorker.Result.failure()
        }

        val start = DateUtils.startOfDay(findEarliestDate())
        // End is the last millisecond of the previous month: a run on 15 March gives the last day
        // of February at 23:59:59.999.
        val end = Calendar.getInstance().apply {
            add(Calendar.MONTH, -1)
            set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
            set(Calendar.MILLISECOND, 999)
        }

        val accounts = fetchAccounts(ids)
        // Each account gets its own calendar, which starts on the last day of the earliest entry's
        // month.
        val payload = accounts.map { acc ->
            val cal = DateUtils.toCalendar(start.time).apply {
                set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
                set(Calendar.HOUR, 23)
                set(Calendar.MINUTE, 59)
                set(Calendar.SECOND, 59)
                set(Calendar.MILLISECOND, 999)
            }
            val periodos = mutableListOf<AccountBalanceAdjustPeriod>()
            // One balance period per month, from the earliest pending entry up to the end of last month
            do {
                // Months where the use case returns null add no period, so a body may have gaps or
                // no periods at all.
                val result = balanceCalculator.execute(acc.id, cal.time)
                if (result != null) {
                    periodos.add(
                        AccountBalanceAdjustPeriod(
                            result.date.month + 1,
                            result.date.year,
                            result.expenses,
                            result.incomes,
                            result.transfersIn,
                            result.transfersOut
                        )
                    )
                }
                // Setting the day back to the month's maximum keeps the calendar on month ends.
                // Without it, 31 January becomes 28 February and then 28 March instead of 31
                // March.
                cal.add(Calendar.MONTH, 1)
                cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH))
            } while (cal <= end)
            AccountBalanceAdjustBody(acc.idWeb, periodos)
        }

        val res = sendAdjust(payload)
        // Only a Success result counts. Any other result is logged and fails the job.
        return if (res is ApiResult.Success) {
            ListenableWorker.Result.success()
        } else {
            crashlytics.recordException(Throwable("AccountBalanceAdjustWorker error: $res"))
            ListenableWorker.Result.failure()
        }
    }

    /**
     * Each query returns at most one row: the oldest matching expense, income or transfer.
     */
    private fun findEarliestDate(): Date? {
        val ex = expenseDao.findByTag(
            "SELECT * FROM Despesa WHERE ativo = 0 AND Pago = 0 ORDER BY Data ASC LIMIT 1"
        ).firstOrNull()?.dataDaDespesa
        val inc = incomeDao.findByTag(
            "SELECT * FROM Receita WHERE ativo = 0 AND situacao = 0 ORDER BY dataReceita ASC LIMIT 1"
        ).firstOrNull()?.dataReceita
        val tr = transferDao.getByDescription(
            "SELECT * FROM Transferencia WHERE ativo = 0 ORDER BY data ASC LIMIT 1"
        ).firstOrNull()?.data
        // The earliest of the dates that exist wins. If all three are null, the result is null.
        val min = listOf(ex, inc, tr).mapNotNull { it?.time }.minOrNull()
        return min?.let { it.toDate() }
    }

    /**
     * The ids are joined with ", " into the IN list, and the query runs on the IO dispatcher.
     */
    private suspend fun fetchAccounts(ids: List<Int>) = withContext(Dispatchers.IO) {
        capitalDao.findByName(
            String.format(
                Locale.US, "SELECT * FROM Capital WHERE idWeb IN (%s)", ids.joinToString()
            )
        )
    }

    private suspend fun sendAdjust(
        list: List<AccountBalanceAdjustBody>
    ): ApiResult<Unit> = ResultWrapper.safeApiCall(Dispatchers.IO) {
        // A missing token is sent as an empty string rather than skipping the call.
        val token = sessionManager.getToken() ?: ""
        adjustApi.adjustBalance(token, list)
    }

    companion object
}
