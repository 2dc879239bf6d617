/*
 * A Koin definition that builds PostUserCPFUseCase around the AppDataRepository resolved from the
 * scope.
 */
package app.di6

import app.budget.PostUserCPFUseCase
import app.repository2.AppDataRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val GoalFactory: Function2<Scope, DefinitionParameters, PostUserCPFUseCase> = { scope, _ ->
        PostUserCPFUseCase(scope.get<AppDataRepository>())
}
