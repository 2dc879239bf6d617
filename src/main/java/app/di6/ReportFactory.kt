/*
 * A Koin definition that builds CreditCardOptionProvider around the AccountDataSource resolved
 * from the scope.
 */
package app.di6

import app.data.dao.AccountDataSource
import creditcard.domain.CreditCardOptionProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val ReportFactory: Function2<Scope, DefinitionParameters, CreditCardOptionProvider> = { scope, _ ->
    CreditCardOptionProvider(scope.get<AccountDataSource>())
}
