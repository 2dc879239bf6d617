/*
 * A Koin definition that answers requests for ReferenceDateUseCase with a BudgetUpdater.
 */
package app.di6

import android.content.SharedPreferences
import app.budget.BudgetUpdater
import app.budget.ReferenceDateUseCase
import app.di15.AppModule
import app.repository.AccountDao
import app.repository.TotalBudgetDb
import app.repository.TransactionDao
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * It is built from the transaction, account and total-budget stores, and the app qualifier picks
 * which SharedPreferences definition is injected.
 */
val ReportSummaryFactory: Function2<Scope, DefinitionParameters, ReferenceDateUseCase> = { scope, _ ->
        BudgetUpdater(
            scope.get<TransactionDao>(),
            scope.get<AccountDao>(),
            scope.get<TotalBudgetDb>(),
            (scope.get<SharedPreferences>(qualifier = AppModule.getAppQualifier()))
        )
}
