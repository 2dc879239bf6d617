/*
 * A Koin definition that builds DeleteCreditCardUseCase from a new ConnectionChecker plus account,
 * bill, summary and category stores, the integration manager and the loader, all resolved from the
 * scope.
 */
package app.di6

import br.com.lanvato.creditcard.domain.DeleteCreditCardUseCase
import app.data.dao.AccountDataSource
import app.data.dao.BillDataAccess
import app.data.dao.CategoryDataSource
import app.data.dao.SummaryDataSource
import app.repository.CategoryDao
import domain.repository.IntegrationManager
import goals.usecase.SuspendLoader
import util.keys.ConnectionChecker
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Arguments are positional, so their order must follow the constructor's parameter list.
 */
val DeleteCreditCardUseCaseFactory: Function2<Scope, DefinitionParameters, DeleteCreditCardUseCase> = { scope, _ ->
        DeleteCreditCardUseCase(
            ConnectionChecker(scope.androidContext()),
            scope.get<AccountDataSource>(),
            scope.get<BillDataAccess>(),
            scope.get<SummaryDataSource>(),
            scope.get<CategoryDao>(),
            scope.get<CategoryDataSource>(),
            scope.get<IntegrationManager>(),
            scope.get<SuspendLoader>()
        )
}
