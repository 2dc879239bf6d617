/*
 * Builds the Koin module for the app's dependency container. Two SharedPreferences files and one
 * SQLite helper are told apart by string qualifiers, and the table DAOs below all share that
 * helper. Each store class is registered as a singleton under an interface type, so callers must
 * resolve it through that interface. Koin creates definitions lazily on first request, so their
 * order here does not matter. However, androidContext() and androidApplication() only work once
 * the Android context has been handed to Koin at startup.
 */
package app.di15

import app.britezo.TransfersPendingByDate
import app.budget.LateInvoicesDatesUseCase
import app.ui3.today
import br.com.lanvato.dto.PendingAlertUseCase
import creditcard.domain.CreditCardExpenseFetcher
import android.content.Context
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
import android.content.SharedPreferences
import android.database.sqlite.SQLiteOpenHelper
import app.database.AppDatabaseHelper
import app.database.BankingInstitutionDao
import app.database.BankingInstitutionDbHelper
import app.database.BlogPostsDAO
import app.database.SyncModificationDateDAO
import app.database.UserActivityDAO
import app.database2.AssociatedCategoriesDatabase
import app.database2.CapitalSqliteRepository
import app.database2.CardCategoryDao
import app.database2.CardExpenseDao
import app.database2.CardExpenseRepeatStore
import app.database2.CreditCardDatabase
import app.database2.DefaultBudgetDatabase
import app.database2.BudgetDatabase
import app.database2.ExpenseRepeatStore
import app.database2.ExpenseSqliteRepository
import app.database2.ExpenseTypeDao
import app.database2.FixedCardExpenseDao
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
import app.db.integration.IntegrationAuthenticationDao
import app.db.integration.IntegrationCategoryDao
import app.db.integration.IntegrationDao
import app.repository.CustomBudgetDatabase
import app.repository.CustomBudgetExpenseCategoryDb
import app.repository.TotalBudgetDb
import app.ui3.getDefaultPreferences
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * A definition registered under a qualifier is found only by a lookup with the same qualifier.
 * This is what keeps the two SharedPreferences singletons from colliding on one type key.
 */
val appQualifier = named("App")
val appDatabaseQualifier = named("AppDatabase")
val globalQualifier = named("Global")

@JvmName("appQualifierValue") fun getAppQualifier() = appQualifier
@JvmName("globalQualifierValue") fun getGlobalQualifier() = globalQualifier

/** The qualifiers and the module of this file under the name that their callers use. */
object AppModule {
    /**
     * The top-level property is reached by its fully qualified name. Inside the object, a plain
     * appQualifier would refer to this getter itself and recurse.
     */
    val appQualifier get() = app.di15.appQualifier
    val globalQualifier get() = app.di15.globalQualifier
    @JvmName("appQualifierValue") fun getAppQualifier() = app.di15.appQualifier
    @JvmName("globalQualifierValue") fun getGlobalQualifier() = app.di15.globalQualifier
}

val appModule = module {
    // The file name "App" and MODE_PRIVATE fix which preferences file every injection of the
    // appQualifier instance reads and writes.
    single<SharedPreferences>(appQualifier) {
        androidContext().getSharedPreferences("App", Context.MODE_PRIVATE)
    }

    single<SharedPreferences>(globalQualifier) {
        androidContext().getDefaultPreferences()
    }

    // This definition answers get<AppDatabaseHelper>() by its concrete type. The DAOs below do not
    // use it; they take the qualified SQLiteOpenHelper definition.
    single { AppDatabaseHelper(androidApplication()) }
    // The DAOs look up the helper as SQLiteOpenHelper plus appDatabaseQualifier. The declared type
    // and the qualifier must both match this binding, or resolution fails at runtime.
    single<SQLiteOpenHelper>(appDatabaseQualifier) {
        AppDatabaseHelper(androidApplication())
    }

    // get<Context>() is filled by the context that androidContext() registers in Koin.
    single<BankingInstitutionDao> { BankingInstitutionDbHelper.getInstance(get<Context>()) }
    single { BlogPostsDAO(get<SQLiteOpenHelper>(appDatabaseQualifier)) }
    single { IntegrationAuthenticationDao(get<SQLiteOpenHelper>(appDatabaseQualifier)) }
    single { IntegrationDao(get<SQLiteOpenHelper>(appDatabaseQualifier)) }
    single { IntegrationCategoryDao(get<SQLiteOpenHelper>(appDatabaseQualifier)) }
    single { UserActivityDAO(get<SQLiteOpenHelper>(appDatabaseQualifier)) }
    single { SyncModificationDateDAO(get<SQLiteOpenHelper>(appDatabaseQualifier)) }

    // Singletons are bound to their interface types
    single<TransactionDataSource> { AssociatedCategoriesDatabase.getInstance(androidApplication()) }
    single<CategoryDataSource> { CardCategoryDao.getOrCreate(androidApplication()) }
    single<TransactionDataAccess> { CapitalSqliteRepository.getInstance(androidApplication()) }
    single<AccountDataSource> { CreditCardDatabase.getInstance(androidApplication()) }
    single<TagDataSource> { CardExpenseRepeatStore.getInstance(androidApplication()) }
    single<BudgetDataSource> { ExpenseRepeatStore.getInstance(androidApplication()) }
    single<GoalDataSource> { IncomeRepeatStore.getInstance(androidApplication()) }
    // Unlike the interface bindings around it, this store and the next are registered by their own
    // class. They must be requested by that class.
    single { CustomBudgetDatabase.getInstance(androidApplication()) }
    single { CustomBudgetExpenseCategoryDb.getInstance(androidApplication()) }
    single<BillDataAccess> { CardExpenseDao.getInstance(androidApplication()) }
    single<MovementDao> { ExpenseSqliteRepository.getInstance(androidApplication()) }
    single<CategoryDao> { FixedCardExpenseDao.getInstance(androidApplication()) }
    single<BudgetDao> { FixedExpenseDatabase.getInstance(androidApplication()) }
    single<SettingsDao> { SmsExpenseDao.getInstance(androidApplication()) }
    single<CardDataSource> { TagDatabase.getInstance(androidApplication()) }
    single<RecurrenceDataSource> { TagTransactionDatabase.getInstance(androidApplication()) }
    single<SummaryDataSource> { InvoiceDao.getInstance(androidApplication()) }
    single<TransactionDao> { BudgetDatabase.getInstance(androidApplication()) }
    single<AccountDao> { DefaultBudgetDatabase.getInstance(androidApplication()) }
    single<ReportDao> { IncomeDao.getInstance(androidApplication()) }
    single<BudgetItemDao> { ReceitaFixaDatabase.getInstance(androidApplication()) }
    single<AccountBalanceDao> { ExpenseTypeDao.getInstance(androidApplication()) }
    single<CreditCardDao> { RevenueTypeDao.getInstance(androidApplication()) }
    // Registered by its own class, like the two custom budget stores above.
    single { TotalBudgetDb.getInstance(androidApplication()) }
    single<ReportDataSource> { TransferenciaDao.getInstance(androidApplication()) }
    single<RecordRepository> { FixedTransferDao.getInstance(androidApplication()) }
    // The home screen's alerts card: the stores above, with the card payments received, the
    // pending transfers and the late invoices (as of the day it is made) read from them.
    factory {
        // Each bare get() is typed by the matching constructor parameter and needs exactly one
        // unqualified definition of that type. A parameter typed SharedPreferences or
        // SQLiteOpenHelper could not be filled this way, because those types are registered only
        // under qualifiers. The three helper objects passed inline are not definitions of their
        // own, so they are built anew with every PendingAlertUseCase.
        PendingAlertUseCase(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(),
            get(), get(), get(), get(), get(), get(), get(), get(),
            CreditCardExpenseFetcher(get(), get(), get(), get()),
            TransfersPendingByDate(androidContext(), get(), get(), get(), get(), get(), get()),
            LateInvoicesDatesUseCase(today(), get(), get()),
            get())
    }
}
