/*
 * Answers a single yes/no flag by polling a fixed set of injected local data sources, each through
 * its isReady() check. The class implements FlagProvider. isEnabled() switches to the context held
 * by contextProvider, asks every source in a fixed order, and combines the answers with any(). The
 * sources share no state with each other here. Callers need no particular call order, but
 * isEnabled() suspends, so it must be called from a coroutine.
 */
package sync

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
import app.di18.FlagProvider
import app.repository.AccountBalanceDao
import app.repository.AccountDao
import app.repository.BudgetDao
import app.repository.BudgetItemDao
import app.repository.CategoryDao
import app.repository.CreditCardDao
import app.repository.CustomBudgetDatabase
import app.repository.CustomBudgetExpenseCategoryDb
import app.repository.MovementDao
import app.repository.ReportDao
import app.repository.TotalBudgetDb
import app.repository.TransactionDao
import kotlinx.coroutines.withContext

/**
 * Every source comes in through the constructor and is used only for the isEnabled() poll. The
 * property names do not match the types they hold, so the declared type, not the name, decides
 * which isReady() runs. contextProvider defaults to a newly built CoroutineScopes when none is
 * passed.
 */
class SyncDataSourceImpl(
    private val associatedCategoriesAutomaticAccountDAO: TransactionDataSource,
    private val associatedCategoriesAutomaticCardDAO: CategoryDataSource,
    private val capitalDAO: TransactionDataAccess,
    private val cartaoCreditoDAO: AccountDataSource,
    private val controleRepeticaoDespesaCartaoDAO: TagDataSource,
    private val controleRepeticaoDespesaDAO: BudgetDataSource,
    private val controleRepeticaoReceitaDAO: GoalDataSource,
    private val customBudgetDAO: CustomBudgetDatabase,
    private val customBudgetExpenseCategoryDAO: CustomBudgetExpenseCategoryDb,
    private val despesaCartaoDAO: BillDataAccess,
    private val despesaDAO: MovementDao,
    private val despesaFixaCartaoDAO: CategoryDao,
    private val despesaFixaDAO: BudgetDao,
    private val etiquetaDAO: CardDataSource,
    private val etiquetaTransacaoDAO: RecurrenceDataSource,
    private val faturaDAO: SummaryDataSource,
    private val orcamentoDAO: TransactionDao,
    private val orcamentoPadraoDAO: AccountDao,
    private val receitaDAO: ReportDao,
    private val receitaFixaDAO: BudgetItemDao,
    private val tipoDespesaDAO: AccountBalanceDao,
    private val tipoReceitaDAO: CreditCardDao,
    private val totalBudgetDAO: TotalBudgetDb,
    private val transferenciaDAO: ReportDataSource,
    private val transferenciaFixaDAO: ReportDataSource,
    private val contextProvider: CoroutineScopes = CoroutineScopes()
) : FlagProvider {

    // True as soon as any of the local data sources reports data that still has to be synced.
    override suspend fun isEnabled(): Boolean =
        withContext(contextProvider.scope) {
            // arrayOf evaluates all of its arguments before any() runs, so every isReady() call is
            // made from top to bottom, even after one has returned true. An exception from any of
            // them propagates out of isEnabled(). Example: if only faturaDAO reports true, the
            // array holds one true among 26 entries and any() returns true; if all report false,
            // it returns false.
            arrayOf(
                associatedCategoriesAutomaticAccountDAO.isReady(),
                associatedCategoriesAutomaticCardDAO.isReady(),
                capitalDAO.isReady(),
                cartaoCreditoDAO.isReady(),
                controleRepeticaoDespesaCartaoDAO.isReady(),
                controleRepeticaoDespesaDAO.isReady(),
                controleRepeticaoReceitaDAO.isReady(),
                customBudgetDAO.isReady(),
                customBudgetDAO.isReady(),
                customBudgetExpenseCategoryDAO.isReady(),
                despesaCartaoDAO.isReady(),
                despesaDAO.isReady(),
                despesaFixaCartaoDAO.isReady(),
                despesaFixaDAO.isReady(),
                etiquetaDAO.isReady(),
                etiquetaTransacaoDAO.isReady(),
                faturaDAO.isReady(),
                orcamentoDAO.isReady(),
                orcamentoPadraoDAO.isReady(),
                receitaDAO.isReady(),
                receitaFixaDAO.isReady(),
                tipoDespesaDAO.isReady(),
                tipoReceitaDAO.isReady(),
                totalBudgetDAO.isReady(),
                transferenciaDAO.isReady(),
                transferenciaFixaDAO.isReady()
            ).any { it }
        }
}
