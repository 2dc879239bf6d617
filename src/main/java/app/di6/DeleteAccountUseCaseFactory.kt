/*
 * A Koin definition that builds DeleteAccountUseCase from a connectivity checker and the
 * transaction, account, movement, budget and report stores, plus the integration manager, the
 * loader and SharedPreferences. The definition parameters are ignored, so every input comes from
 * the scope or the Android context.
 */
package app.di6

import android.content.SharedPreferences
import br.com.lanvato.account.domain.DeleteAccountUseCase
import app.data.dao.AccountDataSource
import app.data.dao.ReportDataSource
import app.data.dao.TransactionDataAccess
import app.data.dao.TransactionDataSource
import app.repository.BudgetDao
import app.repository.BudgetItemDao
import app.repository.MovementDao
import app.repository.ReportDao
import domain.repository.IntegrationManager
import goals.usecase.SuspendLoader
import util.keys.ConnectionChecker
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * ConnectionChecker is created here rather than resolved, so each run of this lambda makes a new
 * one, and androidContext() needs Koin started with an Android context. The preferences are looked
 * up under named("App").
 */
val DeleteAccountUseCaseFactory: Function2<Scope, DefinitionParameters, DeleteAccountUseCase> = { scope, _ ->
        DeleteAccountUseCase(
            ConnectionChecker(scope.androidContext()),
            scope.get<TransactionDataAccess>(),
            scope.get<AccountDataSource>(),
            scope.get<MovementDao>(),
            scope.get<BudgetDao>(),
            scope.get<ReportDao>(),
            scope.get<BudgetItemDao>(),
            scope.get<ReportDataSource>(),
            scope.get<TransactionDataSource>(),
            scope.get<IntegrationManager>(),
            scope.get<SuspendLoader>(),
            scope.get<SharedPreferences>(named("App"))
        )
}
