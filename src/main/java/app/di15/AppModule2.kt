/*
 * Declares Koin bindings that map repository and service interfaces to concrete implementations,
 * with each constructor argument resolved through get() from definitions registered elsewhere in
 * the container. Two bindings use single, so one shared instance exists per container. The rest
 * use factory, so every request builds a fresh object. Some arguments pass getAppQualifier() to
 * choose a qualified definition over the unqualified one of the same type. A get() with no
 * matching definition fails only when its binding is first resolved, not when the module is built.
 */
package app.di15

import app.config.AppConfigRepositoryImp
import app.config.SettingsStore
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
import app.institution.InstitutionRepository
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
import app.repository2.AccountFinder
import app.repository2.AdvertisingRepository
import app.repository2.AppDataRepository
import app.repository2.BankingInstitutionRepository
import app.repository2.BankingInstitutionRepositoryImp
import app.repository2.BlogPostRepository
import app.repository2.BlogPostsRepositoryImpl
import app.repository2.CompleteRegistrationRepositoryImpl
import app.repository2.ContactKeyHandler
import app.repository2.DbAccountFinder
import app.repository2.DevicesRepository
import app.repository2.DevicesRepositoryImpl
import app.repository2.ExpenseSearch
import app.repository2.ExpenseSearchImpl
import app.repository2.GoogleAdvertisingRepositoryImp
import app.repository2.IncomeRepositoryImpl
import app.repository2.ListingSearch
import app.repository2.MarketingCloudRegistry
import app.repository2.PerformanceRepository
import app.repository2.PerformanceRepositoryImpl
import app.repository2.ProvidersRepositoryImp
import app.repository2.StartFromScratchRepositoryImp
import app.repository2.StartFromScratchService
import app.repository2.StoreRepository
import app.repository2.StoreRepositoryImpl
import app.repository2.TermsRepositoryImpl
import app.repository2.UserProvidersUpdater
import app.sync.json.ExpenseSummaryMapper
import app.sync.json.IncomeSummaryMapper
import domain.repository.IntegrationCategoryRepository
import domain.repository.IntegrationCategoryRepositoryImp
import domain.repository.IntegrationManager
import domain.repository.IntegrationManagerImp
import domain.repository.IntegrationStore
import domain.repository.IntegrationEntityStore
import domain.repository.IntegrationStoreImp
import domain.repository.IntegrationStoreImpl
import marketing.MarketingRepository
import marketing.MarketingNotificationsRepositoryImpl
import nubank.remote.NubankRepository
import nubank.remote.NubankRepositoryImp
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * A top-level property, so the module object is built once, and appModule2() hands back that same
 * instance on every call.
 */
private val appModule2 = module {

    // Shared instance per container. androidApplication() only works if Koin was started with an
    // Android context. The first three get() calls resolve unqualified definitions by inferred
    // parameter type, while the fifth resolves the qualified one.
    single<SettingsStore> {
        AppConfigRepositoryImp(
            androidApplication(), get(), get(), get(), get(
                getAppQualifier()
            )
        )
    }

    // Each injection of InstitutionRepository gets a new TermsRepositoryImpl, whose endpoints
    // argument is resolved by that parameter's type.
    factory<InstitutionRepository> {
        TermsRepositoryImpl(
            endpoints = get()
        )
    }

    factory<MarketingRepository> {
        MarketingNotificationsRepositoryImpl(service = get())
    }

    // The empty parentheses after the type argument change nothing; this behaves like the other
    // factory bindings.
    factory<BankingInstitutionRepository>() {
        BankingInstitutionRepositoryImp(get(), get())
    }

    factory<NubankRepository> {
        NubankRepositoryImp(get())
    }

    // Each argument names its type explicitly, and the order must match the constructor's
    // parameter order. Every call to this factory resolves all twenty-five dependencies again,
    // each according to how its own definition is scoped.
    factory<StartFromScratchService> {
        StartFromScratchRepositoryImp(
            get<SyncApi>(),
            get<TransactionDataAccess>(),
            get<RecordRepository>(),
            get<ReportDataSource>(),
            get<AccountBalanceDao>(),
            get<MovementDao>(),
            get<BudgetDao>(),
            get<CreditCardDao>(),
            get<ReportDao>(),
            get<BudgetItemDao>(),
            get<TransactionDao>(),
            get<AccountDao>(),
            get<AccountDataSource>(),
            get<BillDataAccess>(),
            get<SummaryDataSource>(),
            get<SettingsDao>(),
            get<CardDataSource>(),
            get<RecurrenceDataSource>(),
            get<BudgetDataSource>(),
            get<GoalDataSource>(),
            get<TagDataSource>(),
            get<CategoryDao>(),
            get<CustomBudgetDatabase>(),
            get<CustomBudgetExpenseCategoryDb>(),
            get<TotalBudgetDb>()
        )
    }

    // IntegrationEntityStore and IntegrationStore are separate keys. Each is bound to its own
    // implementation, so asking for one never returns the other.
    factory<IntegrationEntityStore> {
        IntegrationStoreImp(get())
    }

    factory<IntegrationStore> {
        IntegrationStoreImpl(get())
    }

    // Only the second argument is resolved through the application qualifier; the first and third
    // use unqualified definitions.
    factory<StoreRepository> {
        StoreRepositoryImpl(get(), get(getAppQualifier()), get())
    }

    factory<AppDataRepository> {
        // Here the qualified lookup is the third argument, so moving arguments would hand the
        // qualified definition to the wrong parameter.
        CompleteRegistrationRepositoryImpl(get(), get(), get(getAppQualifier()))
    }

    factory<DevicesRepository> {
        DevicesRepositoryImpl(get(), get())
    }

    factory<BlogPostRepository> {
        BlogPostsRepositoryImpl(get(), get())
    }

    factory<IntegrationCategoryRepository> {
        IntegrationCategoryRepositoryImp(get(), get())
    }

    factory<AdvertisingRepository> {
        GoogleAdvertisingRepositoryImp(get(), get(getAppQualifier()))
    }

    factory<UserProvidersUpdater> {
        ProvidersRepositoryImp(get(getAppQualifier()), get())
    }

    // The constructor takes no arguments, so this binding depends on nothing else in the
    // container.
    factory<ContactKeyHandler> {
        MarketingCloudRegistry()
    }

    factory<IntegrationManager> {
        IntegrationManagerImp(get(), get())
    }

    factory<PerformanceRepository> {
        PerformanceRepositoryImpl(endpoint = get())
    }

    // The explicit type arguments decide which definition fills each named parameter. The
    // accountDao parameter is filled by a TransactionDataAccess, not an AccountDao.
    factory<ExpenseSearch> {
        ExpenseSearchImpl(
            expenseDao = get<MovementDao>(),
            accountDao = get<TransactionDataAccess>(),
            mapper = get<ExpenseSummaryMapper>()
        )
    }

    // Requests for ListingSearch receive an IncomeRepositoryImpl. Its incomeDao parameter is
    // filled by ReportDao and its mapper by IncomeSummaryMapper.
    factory<ListingSearch> {
        IncomeRepositoryImpl(
            incomeDao = get<ReportDao>(),
            accountDao = get<TransactionDataAccess>(),
            mapper = get<IncomeSummaryMapper>()
        )
    }

    // One DbAccountFinder is shared per container and is created on its first request, because the
    // single is not marked createdAtStart.
    single<AccountFinder> {
        DbAccountFinder(get(), get())
    }
}

/**
 * Returns the module so it can be passed to Koin's module loading at startup.
 */
fun appModule2(): Module = appModule2
