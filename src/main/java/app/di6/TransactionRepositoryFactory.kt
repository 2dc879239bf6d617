/*
 * A Koin definition that builds CardIntegrationChecker from the SummaryDataSource and the
 * TransactionDataAccess, passed in that order.
 */
package app.di6

import app.data.dao.SummaryDataSource
import app.data.dao.TransactionDataAccess
import creditcard.domain.CardIntegrationChecker
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val TransactionRepositoryFactory: Function2<Scope, DefinitionParameters, CardIntegrationChecker> = { scope, _ ->
    CardIntegrationChecker(scope.get<SummaryDataSource>(), scope.get<TransactionDataAccess>())
}
