/*
 * Checks whether the settings are ready and the period stored in them has ended; if so, it loads
 * accounts with a fixed query and computes each account's balance. It sends those balances to the
 * diagnostic API, stores the time of the last update and outputs the ids of accounts the response
 * flags for adjustment. Any non-success result is reported to Crashlytics and makes the work fail.
 */
package br.com.lanvato.services.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.network.api.BalanceApi
import app.balance.AccountBalanceDiagnosticBody
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.database2.CapitalSqliteRepository
import app.database2.ExpenseSqliteRepository
import app.database2.IncomeDao
import app.database2.TransferenciaDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.KoinComponent
import org.koin.core.inject
import app.config.SettingsStore
import app.result.Result
import app.result.safeApiCall
import app.budget.GetAccountBalanceUseCase
import app.util2.DateUtils
import java.util.Calendar
import java.util.Date

class AccountBalanceDiagnosticWorker(
        context: Context,
        params: WorkerParameters
) : CoroutineWorker(context, params), KoinComponent {

    private val database = CapitalSqliteRepository.getInstance(context)
    private val accountRepository = ExpenseSqliteRepository.getInstance(context)
    private val balanceRepository = IncomeDao.getInstance(context)
    private val settingsRepository = TransferenciaDao.getInstance(context)
    private val balanceSyncer =
            GetAccountBalanceUseCase(
                    database,
                    accountRepository,
                    balanceRepository,
                    settingsRepository
            )
    private val crashlytics = FirebaseCrashlytics.getInstance()
    private val settings: SettingsStore by inject()
    private val diagnosticApi: BalanceApi by inject()

    private val currentPeriodCalendar: Calendar
        get() {
            // The end of the period is the sum of the session expiry and the creation time, taken
            // as epoch milliseconds by Date(Long); for example, 1000 + 500 gives Date(1500).
            val expiryDate = Date(settings.getSessionExpiry() + settings.getCreatedAt())
            return DateUtils.toCalendar(expiryDate)
        }

    override suspend fun doWork(): ListenableWorker.Result {
        val now = Calendar.getInstance()
        val expiresAt = currentPeriodCalendar
        val isReady = settings.isReady()

        // Work goes on only when the settings are ready and now is at or after the period end;
        // otherwise it fails with no output and the API is not called.
        if ((isReady && now.before(expiresAt)) || !isReady) {
            return ListenableWorker.Result.failure()
        }

        val accounts = fetchAccount()

        val balances =
                accounts.mapNotNull {
                    // Passes null as the second argument; an account whose result is null is
                    // dropped by mapNotNull, so the request may list fewer accounts than the query
                    // returned.
                    balanceSyncer.execute(it.id, null)?.let { accountBalance ->
                        accountBalance
                    }
                }

        val diagnosticRequests =
                balances.map { AccountBalanceDiagnosticBody(it.accountId, it.balance) }

        return when (val result = sendBalanceDiagnostic(diagnosticRequests)) {
            is app.result.Result.Success -> {
                // The last-update time is written only on success, so a failed run leaves the
                // previous value in place.
                settings.setLastUpdate(System.currentTimeMillis())
                // Output holds the ids of the accounts whose balance needs an adjustment
                ListenableWorker.Result.success(
                        workDataOf(
                                "params_ids" to
                                        result.data
                                                .filter { it.needAdjust }
                                                .map { it.accountId }
                                                .toTypedArray()
                        )
                )
            }
            else -> {
                // The Throwable's message embeds the result's string form, so the recorded error
                // shows which non-success result came back.
                crashlytics.recordException(
                        Throwable("AccountBalanceDiagnosticWorker error: $result")
                )
                ListenableWorker.Result.failure()
            }
        }
    }

    private suspend fun fetchAccount() =
            withContext(Dispatchers.IO) {
                // Selects only Capital rows whose ativo and origemIntegracaoId columns are both 0,
                // running on the IO dispatcher.
                database.findByName("SELECT * FROM Capital WHERE ativo = 0 AND origemIntegracaoId = 0")
            }

    private suspend fun sendBalanceDiagnostic(body: List<AccountBalanceDiagnosticBody>) =
            safeApiCall(Dispatchers.IO) { diagnosticApi.balanceDiagnostic(settings.getToken() ?: "", body) }
}
