/*
 * Resets a user's data on request. The server's synced copy is cleared first through the sync API,
 * and only when that call succeeds are the local tables, preferences and cloud files wiped. The
 * request's flags choose what is spared: goal deletion, investment clearing and the extra category
 * cleanup each run only when their flag is false. All work runs on the provider's default
 * dispatcher, and the Boolean result reports only the server call.
 */
package app.repository2

import android.content.Context
import app.backup.CloudUserFunctions
import app.backup.UserCloudStore
import app.budget.ExpenseTypeCleaner
import app.data.dao.AccountDataSource
import app.data.dao.BillDataAccess
import app.data.dao.BudgetDataSource
import app.data.dao.CardDataSource
import app.data.dao.GoalDataSource
import app.data.dao.RecurrenceDataSource
import app.data.dao.ReportDataSource
import app.data.dao.SummaryDataSource
import app.data.dao.TagDataSource
import app.data.dao.TransactionDataAccess
import app.database.AppDatabaseHelper
import app.export.InvestmentRepository
import app.network.api.SyncApi
import app.repository.AccountBalanceDao
import app.repository.AccountDao
import app.repository.BudgetDao
import app.repository.BudgetItemDao
import app.repository.CategoryDao
import app.repository.CreditCardDao
import app.repository.CustomBudgetDatabase
import app.repository.CustomBudgetExpenseCategoryDb
import app.repository.MovementDao
import app.repository.RecordRepository
import app.repository.ReportDao
import app.repository.SettingsDao
import app.repository.TotalBudgetDb
import app.repository.TransactionDao
import app.result.Result
import app.result.ResultWrapper
import app.settings.AppSettings
import app.util2.DispatcherProvider
import br.com.lanvato.dto.StartFromScratchRequest
import kotlinx.coroutines.withContext

/**
 * Holds one data source per local table so that clearLocalData can empty each one. The dispatcher
 * provider defaults to a new DispatcherProvider when none is passed.
 */
class StartFromScratchRepositoryImp(
    private val service: SyncApi,
    private val capitalDAO: TransactionDataAccess,
    private val transferenciaFixaDAO: RecordRepository,
    private val transferenciaDAO: ReportDataSource,
    private val tipoDespesaDAO: AccountBalanceDao,
    private val despesaDAO: MovementDao,
    private val despesaFixaDAO: BudgetDao,
    private val tipoReceitaDAO: CreditCardDao,
    private val receitaDAO: ReportDao,
    private val receitaFixaDAO: BudgetItemDao,
    private val orcamentoDAO: TransactionDao,
    private val orcamentoPadraoDAO: AccountDao,
    private val cartaoCreditoDAO: AccountDataSource,
    private val despesaCartaoDAO: BillDataAccess,
    private val faturaDAO: SummaryDataSource,
    private val despesaSMSDAO: SettingsDao,
    private val etiquetaDAO: CardDataSource,
    private val etiquetaTransacaoDAO: RecurrenceDataSource,
    private val controleRepeticaoDespesaDAO: BudgetDataSource,
    private val controleRepeticaoReceitaDAO: GoalDataSource,
    private val controleRepeticaoDespesaCartaoDAO: TagDataSource,
    private val despesaFixaCartaoDAO: CategoryDao,
    private val customBudgetDAO:CustomBudgetDatabase,
    private val customBudgetExpenseCategoryDAO: CustomBudgetExpenseCategoryDb,
    private val totalBudgetDAO: TotalBudgetDb,
    private val dispatchers: DispatcherProvider = DispatcherProvider()
) : StartFromScratchService {

    override suspend fun startFromScratch(context: Context, startFromScratchRequest: StartFromScratchRequest) =
        withContext(dispatchers.getDefault()) {
            // The local wipe depends on the server result. If deleteWebData returns false, nothing
            // local is deleted and that same false is returned, so a skipped wipe and a failed
            // call look alike to the caller.
            deleteWebData(startFromScratchRequest).let {
                if (it) {
                    clearLocalData(context,startFromScratchRequest)
                }
                it
            }
        }

    /**
     * Runs without suspending inside startFromScratch's coroutine. AppSettings.loadSettings comes
     * after the preference edits, so it reads the reset values.
     */
    private fun clearLocalData(context: Context,request:StartFromScratchRequest) {
        if(!request.goals)UserCloudStore().deleteGoals(null)
        if(!request.investment)InvestmentRepository(context).clearUserData()
        val preferences = context.getSharedPreferences(
            "App",
            Context.MODE_PRIVATE
        )
        val editor = preferences.edit()
        // One string key is set to null and one long key to 0. apply() updates the in-memory
        // preferences at once and writes them to disk in the background.
        editor.putString("data_ultima_atualizacao", null)
        editor.putLong("data_ultima_sincronizacao", 0L)
        editor.apply()
        // Each DAO clears its table.
        capitalDAO.deleteAll()
        transferenciaFixaDAO.deleteAll()
        transferenciaDAO.deleteAll()
        tipoDespesaDAO.deleteAll()
        despesaDAO.deleteAll()
        despesaFixaDAO.deleteAll()
        tipoReceitaDAO.deleteAll()
        receitaDAO.deleteAll()
        receitaFixaDAO.deleteAll()
        orcamentoDAO.deleteAll()
        orcamentoPadraoDAO.deleteAll()
        cartaoCreditoDAO.deleteAll()
        despesaCartaoDAO.deleteAll()
        faturaDAO.deleteAll()
        despesaSMSDAO.deleteAll()
        // This database is removed as a whole file by name, apart from the DAO tables.
        context.deleteDatabase("LocalizacaoDespesa")
        etiquetaDAO.deleteAll()
        etiquetaTransacaoDAO.deleteAll()
        controleRepeticaoDespesaDAO.deleteAll()
        controleRepeticaoReceitaDAO.deleteAll()
        controleRepeticaoDespesaCartaoDAO.deleteAll()
        despesaFixaCartaoDAO.deleteAll()
        customBudgetDAO.deleteAll()
        customBudgetExpenseCategoryDAO.deleteAll()
        totalBudgetDAO.deleteAll()
        // After the per-table deletes, every table of the helper's database is cleared as well.
        AppDatabaseHelper(context).clearAllTables()

        // With categories false, the capital cache is cleared and removeUnnamedTypes runs over the
        // two type data sources.
        if(!request.categories) {
            capitalDAO.clearCache()
            ExpenseTypeCleaner(tipoDespesaDAO,tipoReceitaDAO).removeUnnamedTypes(context)
        }

        AppSettings.loadSettings(context)

        // Cloud-side deletions come last, after all local state has been reset.
        CloudUserFunctions.deleteUserFiles()

        UserCloudStore().deleteUserDataKeepGoals(null)
    }

    // Asks the server to clear the synced data; true only when the call succeeded.
    private suspend fun deleteWebData(startFromScratchRequest: StartFromScratchRequest): Boolean {

        // The server call runs through ResultWrapper.safeApiCall on the default dispatcher, and
        // its outcome comes back as a Result.
        val responseData = ResultWrapper.safeApiCall(dispatchers.getDefault()) {
            service.clearSyncData(startFromScratchRequest)
        }

        // Only Result.Success maps to true. Every other Result, whatever its kind, maps to false.
        return when(responseData){
            is Result.Success -> true
            else -> {
                false
            }
        }
    }
}
