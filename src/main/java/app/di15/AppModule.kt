package app.di15

import android.content.Context
import android.content.SharedPreferences
import android.database.sqlite.SQLiteOpenHelper
import app.data.dao.AssociatedCategoriesDataSource
import app.data.dao.CapitalDataSource
import app.data.dao.CardCategoryDataSource
import app.data.dao.BriraVioDataSource
import app.data.dao.BriraVioRepeatDataSource
import app.data.dao.CreditCardDataSource
import app.data.dao.ExpenseRepeatDataSource
import app.data.dao.IncomeRepeatDataSource
import app.data.dao.InvoiceDataSource
import app.data.dao.TagDataSource
import app.data.dao.TagTransactionDataSource
import app.data.dao.TransferDataSource
import app.database.AppDatabaseHelper
import app.database.BankingInstitutionDao
import app.database.BankingInstitutionDbHelper
import app.database.BlogPostsDAO
import app.database.SyncModificationDateDAO
import app.database.UserActivityDAO
import app.database2.AssociatedCategoriesDatabase
import app.database2.CapitalSqliteRepository
import app.database2.CardCategoryDao
import app.database2.BriraVioDao
import app.database2.BriraVioRepeatStore
import app.database2.CreditCardDatabase
import app.database2.DefaultBudgetDatabase
import app.database2.BudgetDatabase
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
import app.db.integration.IntegrationAuthenticationDao
import app.db.integration.IntegrationCategoryDao
import app.db.integration.IntegrationDao
import app.repository.BudgetRepository
import app.repository.CustomBudgetDatabase
import app.repository.CustomBudgetExpenseCategoryDb
import app.repository.DefaultBudgetRepository
import app.repository.ExpenseRepository
import app.repository.ExpenseTypeRepository
import app.repository.FixedBriraVioRepository
import app.repository.FixedExpenseRepository
import app.repository.FixedIncomeRepository
import app.repository.FixedTransferRepository
import app.repository.IncomeRepository
import app.database2.RevenueTypeRepository
import app.repository.SmsExpenseRepository
import app.repository.TotalBudgetDb
import app.ui3.getDefaultPreferences
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Both SharedPreferences bindings are qualified and there is no unqualified one. Callers must pass
 * appQualifier or globalQualifier, or resolution fails.
 */
val appQualifier = named("App")
val appDatabaseQualifier = named("AppDatabase")
val globalQualifier = named("Global")

fun getAppQualifier() = appQualifier
fun getGlobalQualifier() = globalQualifier

/** The qualifiers and the module of this file under the name that their callers use. */
object AppModule {
    val appQualifier get() = app.di15.appQualifier
    val globalQualifier get() = app.di15.globalQualifier
    fun getAppQualifier() = app.di15.appQualifier
    fun getGlobalQualifier() = app.di15.globalQualifier
}

/**
 * Each single lambda runs once, on the first request for its type. androidApplication() and
 * androidContext() require the application context to have been registered when Koin starts.
 */
val appModule = module {
    single<SharedPreferences>(appQualifier) {
        // Renaming "App" opens a different preferences file, so values already stored under the
        // old name are no longer read.
        androidContext().getSharedPreferences("App", Context.MODE_PRIVATE)
    }

    single<SharedPreferences>(globalQualifier) {
        getDefaultPreferences(androidContext())
    }

    single { AppDatabaseHelper(androidApplication()) }
    // This is a second AppDatabaseHelper instance, separate from the unqualified one above.
    // get<AppDatabaseHelper>() and get<SQLiteOpenHelper>(appDatabaseQualifier) never return the
    // same object.
    single<SQLiteOpenHelper>(appDatabaseQualifier) {
        AppDatabaseHelper(androidApplication())
    }

    // get<Context>() resolves whatever context was passed to androidContext() at startup, not
    // necessarily the Application.
    single<BankingInstitutionDao> { BankingInstitutionDbHelper.getInstance(get<Context>()) }
    // These DAOs must name appDatabaseQualifier. No unqualified SQLiteOpenHelper is defined here,
    // so a plain get<SQLiteOpenHelper>() does not resolve.
    single { BlogPostsDAO(get<SQLiteOpenHelper>(appDatabaseQualifier)) }
    single { IntegrationAuthenticationDao(get<SQLiteOpenHelper>(appDatabaseQualifier)) }
    single { IntegrationDao(get<SQLiteOpenHelper>(appDatabaseQualifier)) }
    single { IntegrationCategoryDao(get<SQLiteOpenHelper>(appDatabaseQualifier)) }
    single { UserActivityDAO(get<SQLiteOpenHelper>(appDatabaseQualifier)) }
    single { SyncModificationDateDAO(get<SQLiteOpenHelper>(appDatabaseQualifier)) }

    // Singletons are bound to their interface types
    single<AssociatedCategoriesDataSource> { AssociatedCategoriesDatabase.getInstance(androidApplication()) }
    single<CardCategoryDataSource> { CardCategoryDao.getInstance(androidApplication()) }
    single<CapitalDataSource> { CapitalSqliteRepository.getInstancia(androidApplication()) }
    single<CreditCardDataSource> { CreditCardDatabase.getInstancia(androidApplication()) }
    single<BriraVioRepeatDataSource> { BriraVioRepeatStore.getInstancia(androidApplication()) }
    single<ExpenseRepeatDataSource> { ExpenseRepeatStore.getInstancia(androidApplication()) }
    single<IncomeRepeatDataSource> { IncomeRepeatStore.getInstancia(androidApplication()) }
    // These are bound by their concrete class, not an interface, so they must be requested as
    // get<CustomBudgetDatabase>() and get<CustomBudgetExpenseCategoryDb>().
    single { CustomBudgetDatabase.getInstance(androidApplication()) }
    single { CustomBudgetExpenseCategoryDb.getInstance(androidApplication()) }
    single<BriraVioDataSource> { BriraVioDao.getInstancia(androidApplication()) }
    single<ExpenseRepository> { ExpenseSqliteRepository.getInstancia(androidApplication()) }
    single<FixedBriraVioRepository> { FixedBriraVioDao.getInstancia(androidApplication()) }
    single<FixedExpenseRepository> { FixedExpenseDatabase.getInstancia(androidApplication()) }
    single<SmsExpenseRepository> { SmsExpenseDao.getInstance(androidApplication()) }
    single<TagDataSource> { TagDatabase.getInstancia(androidApplication()) }
    single<TagTransactionDataSource> { TagTransactionDatabase.getInstancia(androidApplication()) }
    single<InvoiceDataSource> { InvoiceDao.getInstancia(androidApplication()) }
    single<BudgetRepository> { BudgetDatabase.getInstancia(androidApplication()) }
    single<DefaultBudgetRepository> { DefaultBudgetDatabase.getInstancia(androidApplication()) }
    single<IncomeRepository> { IncomeDao.getInstancia(androidApplication()) }
    single<FixedIncomeRepository> { ReceitaFixaDatabase.getInstancia(androidApplication()) }
    single<ExpenseTypeRepository> { ExpenseTypeDao.getInstancia(androidApplication()) }
    single<RevenueTypeRepository> { RevenueTypeDao.getInstance(androidApplication()) }
    // Like the budget bindings above, this is resolved only by its concrete type TotalBudgetDb.
    single { TotalBudgetDb.getInstance(androidApplication()) }
    single<TransferDataSource> { TransferenciaDao.getInstancia(androidApplication()) }
    single<FixedTransferRepository> { FixedTransferDao.getInstancia(androidApplication()) }
}
