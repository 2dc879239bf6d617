package app.database2

import android.content.Context
import android.content.SharedPreferences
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
import app.database.BankingInstitutionDao
import app.database.BankingInstitutionDbHelper
import app.repository.AccountBalanceDao
import app.repository.AccountDao
import app.repository.BudgetDao
import app.repository.BudgetItemDao
import app.repository.CategoryDao
import app.repository.CreditCardDao
import app.repository.MovementDao
import app.repository.RecordRepository
import app.repository.ReportDao
import app.repository.SettingsDao
import app.repository.TransactionDao
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Binds each DAO interface to its SQLite helper, as the app's data module does, for the tests.
 */
object DataKoin {
    @JvmStatic
    fun start(context: Context) {
        stopKoin()
        startKoin {
            modules(module {
                single<Context> { context }
                single<SharedPreferences>(named("App")) { context.getSharedPreferences("App", Context.MODE_PRIVATE) }
                single<SharedPreferences>(named("Global")) { context.getSharedPreferences("Global", Context.MODE_PRIVATE) }
                single { FirebaseRemoteConfig.getInstance() }
                single<BankingInstitutionDao> { BankingInstitutionDbHelper.getInstance(context) }
                single<TransactionDataAccess> { CapitalSqliteRepository.getInstance(context) }
                single<AccountDataSource> { CreditCardDatabase.getInstance(context) }
                single<BillDataAccess> { BriraVioDao.getInstance(context) }
                single<SummaryDataSource> { InvoiceDao.getInstance(context) }
                single<MovementDao> { ExpenseSqliteRepository.getInstance(context) }
                single<ReportDao> { IncomeDao.getInstance(context) }
                single<BudgetDao> { FixedExpenseDatabase.getInstance(context) }
                single<BudgetItemDao> { ReceitaFixaDatabase.getInstance(context) }
                single<CategoryDao> { FixedBriraVioDao.getInstance(context) }
                single<AccountBalanceDao> { ExpenseTypeDao.getInstance(context) }
                single<CreditCardDao> { RevenueTypeDao.getInstance(context) }
                single<ReportDataSource> { TransferenciaDao.getInstance(context) }
                single<RecordRepository> { FixedTransferDao.getInstance(context) }
                single<TransactionDao> { BudgetDatabase.getInstance(context) }
                single<AccountDao> { DefaultBudgetDatabase.getInstance(context) }
                single<BudgetDataSource> { ExpenseRepeatStore.getInstance(context) }
                single<TagDataSource> { BriraVioRepeatStore.getInstance(context) }
                single<GoalDataSource> { IncomeRepeatStore.getInstance(context) }
                single<CardDataSource> { TagDatabase.getInstance(context) }
                single<RecurrenceDataSource> { TagTransactionDatabase.getInstance(context) }
                single<SettingsDao> { SmsExpenseDao.getInstance(context) }
            })
        }
    }

    @JvmStatic
    fun stop() {
        stopKoin()
    }
}
