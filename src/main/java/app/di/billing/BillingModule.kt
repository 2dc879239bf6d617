package app.di.billing

import app.auth.AuthRepository
import app.di18.FlagProvider
import app.di18.StringSource
import org.koin.core.qualifier.named
import org.koin.dsl.module
import app.sync.repository.SyncRepositoryImpl
import sync.SyncDataSourceImpl
import sync.SyncPreferencesStore

object BillingModule {

    val module = module {

        // ── Sync ──────────────────────────────────────────────────────────────
        single<StringSource> {
            // named("App") picks the app-level preferences binding.
            SyncPreferencesStore(get(qualifier = named("App")))
        }

        // As a single, this keeps the FlagProvider resolved at first creation; the factory scope
        // below does not renew it here.
        single<AuthRepository> {
            SyncRepositoryImpl(appPreferencesProvider = get(), appPreferencesEditorProvider = get(), flagProvider = get())
        }

        // Every injection re-resolves all of these dependencies. A missing binding only fails when
        // FlagProvider is first requested, not at startup.
        factory<FlagProvider> {
            SyncDataSourceImpl(
                transactionDataSource = get(),
                categoryDataSource = get(),
                transactionDataAccess = get(),
                accountDataSource = get(),
                tagDataSource = get(),
                budgetDataSource = get(),
                goalDataSource = get(),
                customBudgetDatabase = get(),
                customBudgetExpenseCategoryDb = get(),
                billDataAccess = get(),
                movementDao = get(),
                categoryDao = get(),
                budgetDao = get(),
                cardDataSource = get(),
                recurrenceDataSource = get(),
                summaryDataSource = get(),
                transactionDao = get(),
                accountDao = get(),
                reportRepository = get(),
                billRepository = get(),
                spendingRepository = get(),
                customBudgetExpenseCategoryRepository = get(),
                totalBudgetItemRepository = get(),
                reportCreditCardPieChart = get(),
                reportCreditCardOpenInvoiceResume = get(),
            )
        }
    }
}
