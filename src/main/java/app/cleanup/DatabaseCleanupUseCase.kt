/*
 * Wipes all locally stored user data in one suspending call: a fixed sequence of deleteAll calls
 * runs first, then a separately named database file is deleted, and finally the database helper
 * clears every table. The whole sequence runs in the coroutine context supplied by
 * CoroutineScopes. It is wrapped in runCatching, so any exception ends it early and comes back as
 * a failed Result instead of propagating.
 */
package app.cleanup

import android.content.Context
import app.core.coroutines.CoroutineScopes
import app.data.dao.AccountDataSource
import app.data.dao.BillDataAccess
import app.data.dao.BudgetDataSource
import app.data.dao.CardDataSource
import app.data.dao.CategoryDataSource
import app.data.dao.GoalDataSource
import app.data.dao.RecurrenceDataSource
import app.data.dao.ReportDataSource
import app.data.dao.SummaryDataSource
import app.data.dao.TagDataSource
import app.data.dao.TransactionDataAccess
import app.data.dao.TransactionDataSource
import app.database.AppDatabaseHelper
import app.database.BankingInstitutionDao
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
import kotlinx.coroutines.withContext

/**
 * Each constructor parameter is used exactly once, by one step of invoke; contextProvider defaults
 * to a new CoroutineScopes when it is not injected.
 */
class DatabaseCleanupUseCase(
    private val context: Context,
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
    private val customBudgetDAO: CustomBudgetDatabase,
    private val customBudgetExpenseCategoryDAO: CustomBudgetExpenseCategoryDb,
    private val totalBudgetDAO: TotalBudgetDb,
    private val associatedCategoriesAutomaticAccountDAO: TransactionDataSource,
    private val associatedCategoriesAutomaticCardDAO: CategoryDataSource,
    private val bankingInstitutionDAO: BankingInstitutionDao,
    private val appDatabaseOpenHelper: AppDatabaseHelper,
    private val contextProvider: CoroutineScopes = CoroutineScopes()
) {
    // Returns a successful Result only when every step completes. The first exception stops all
    // later steps, and earlier deletions are not rolled back, so a failure can leave data partly
    // cleared.
    suspend operator fun invoke(): Result<Unit> = withContext(contextProvider.getScope()) {
        runCatching {
            capitalDAO.deleteAll()

            /*
                transfer = transferencia
                expense = despesa
                income = receita
             */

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
            despesaFixaCartaoDAO.deleteAll()

            faturaDAO.deleteAll()

            despesaSMSDAO.deleteAll()

            // Removes a database file through the Android Context rather than a data-access
            // object. The boolean it returns is ignored, so a missing file does not raise and the
            // sequence continues.
            context.deleteDatabase("LocalizacaoDespesa")

            etiquetaDAO.deleteAll()

            etiquetaTransacaoDAO.deleteAll()
            controleRepeticaoDespesaDAO.deleteAll()
            controleRepeticaoReceitaDAO.deleteAll()
            controleRepeticaoDespesaCartaoDAO.deleteAll()

            customBudgetDAO.deleteAll()

            customBudgetExpenseCategoryDAO.deleteAll()

            totalBudgetDAO.deleteAll()

            associatedCategoriesAutomaticAccountDAO.deleteAll()
            associatedCategoriesAutomaticCardDAO.deleteAll()

            bankingInstitutionDAO.deleteAll()

            // Runs last, after all per-store deletes, so tables not covered by the calls above are
            // still emptied. If any earlier step throws, this call is never reached.
            appDatabaseOpenHelper.clearAllTables()
        }
    }
}
