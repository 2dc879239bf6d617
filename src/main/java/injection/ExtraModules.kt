package injection

import app.di6.cardInstallmentsModule
import app.di6.dataModule
import app.di6.domainModule
import app.di6.sessionModule
import app.data.dao.AccountDataSource
import app.data.dao.BillDataAccess
import app.data.dao.BudgetDataSource
import app.data.dao.CardDataSource
import app.data.dao.GoalDataSource
import app.data.dao.RecurrenceDataSource
import app.data.dao.ReportDataSource
import app.data.dao.SummaryDataSource
import app.data.dao.TransactionDataAccess
import app.database2.BriraVioDao
import app.database2.BudgetDatabase
import app.database2.CapitalSqliteRepository
import app.database2.CreditCardDatabase
import app.database2.DefaultBudgetDatabase
import app.database2.ExpenseRepeatStore
import app.database2.ExpenseSqliteRepository
import app.database2.ExpenseTypeDao
import app.database2.FixedBriraVioDao
import app.database2.FixedExpenseDatabase
import app.database2.FixedTransferDao
import app.database2.IncomeDao
import app.database2.IncomeRepeatStore
import app.database2.InvoiceDao
import app.database2.ReceitaFixaDatabase
import app.database2.RevenueTypeDao
import app.database2.SmsExpenseDao
import app.database2.TagDatabase
import app.database2.TagTransactionDatabase
import app.database2.TransferenciaDao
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
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The local database's stores under the interfaces that the screens and use cases ask Koin for,
 * each the store's own application-wide instance.
 */
val dataAccessModule = module {
    single<TransactionDataAccess> { CapitalSqliteRepository.getInstance(androidContext()) }
    single<MovementDao> { ExpenseSqliteRepository.getInstance(androidContext()) }
    single<AccountDataSource> { CreditCardDatabase.getInstance(androidContext()) }
    single<AccountBalanceDao> { ExpenseTypeDao.getInstance(androidContext()) }
    single<BillDataAccess> { BriraVioDao.getInstance(androidContext()) }
    single<ReportDao> { IncomeDao.getInstance(androidContext()) }
    single<CreditCardDao> { RevenueTypeDao.getInstance(androidContext()) }
    single<BudgetDao> { FixedExpenseDatabase.getInstance(androidContext()) }
    single<BudgetItemDao> { ReceitaFixaDatabase.getInstance(androidContext()) }
    single<TransactionDao> { BudgetDatabase.getInstance(androidContext()) }
    single<SummaryDataSource> { InvoiceDao.getInstance(androidContext()) }
    single<CardDataSource> { TagDatabase.getInstance(androidContext()) }
    single<RecurrenceDataSource> { TagTransactionDatabase.getInstance(androidContext()) }
    single<ReportDataSource> { TransferenciaDao.getInstance(androidContext()) }
    single<AccountDao> { DefaultBudgetDatabase.getInstance(androidContext()) }
    single<CategoryDao> { FixedBriraVioDao.getInstance(androidContext()) }
    single<RecordRepository> { FixedTransferDao.getInstance(androidContext()) }
    single<SettingsDao> { SmsExpenseDao.getInstance(androidContext()) }
    single<BudgetDataSource> { ExpenseRepeatStore.getInstance(androidContext()) }
    single<GoalDataSource> { IncomeRepeatStore.getInstance(androidContext()) }
}

/**
 * The Koin modules that no other list of the app hands to startKoin: the local stores, the
 * bank-integration use cases of app.api and the single-use-case modules of app.di6.
 */
object ExtraModules {
    val modules: List<Module> = listOf(
        dataAccessModule,
        app.api.module,
        dataModule,
        sessionModule,
        cardInstallmentsModule,
        domainModule
    )
}
