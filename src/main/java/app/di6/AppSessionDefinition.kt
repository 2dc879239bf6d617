package app.di6

import app.cleanup.DatabaseCleanupUseCase
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * Koin module that provides [DatabaseCleanupUseCase].
 */
val dataModule = module {
    // A new DatabaseCleanupUseCase per request; the last constructor parameter keeps its default.
    factory<DatabaseCleanupUseCase> {
        // Each get() is resolved by its parameter's type when this factory runs, so every one of
        // these types needs a definition in a loaded module, or the request fails at runtime.
        // androidContext() requires a context passed to startKoin.
        DatabaseCleanupUseCase(
            context = androidContext(),
            transactionSource = get(),
            categoryDao = get(),
            specialCategories = get(),
            accountBalanceDao = get(),
            movementDao = get(),
            budgetDao = get(),
            creditCardDao = get(),
            reportDao = get(),
            simpleBudgetDao = get(),
            transactionDao = get(),
            accountDao = get(),
            accountDataSource = get(),
            billDataAccess = get(),
            summaryDataSource = get(),
            settingsDao = get(),
            cardDataSource = get(),
            recurrenceDataSource = get(),
            budgetDataSource = get(),
            goalDataSource = get(),
            tagDataSource = get(),
            categoryDao2 = get(),
            customBudgetDatabase2 = get(),
            customBudgetExpenseCategoryDb2 = get(),
            totalBudgetDb = get(),
            transactionDataSource = get(),
            categoryDataSource = get(),
            bankingInstitutionDao = get(),
            appDatabaseHelper = get()
        )
    }
}
