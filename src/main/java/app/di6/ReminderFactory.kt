/*
 * A Koin definition that builds GetUserRegistrationFieldsUseCase around the AppDataRepository
 * resolved from the scope, ignoring the definition parameters.
 */
package app.di6

import app.budget.GetUserRegistrationFieldsUseCase
import app.repository2.AppDataRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val ReminderFactory: Function2<Scope, DefinitionParameters, GetUserRegistrationFieldsUseCase> = { scope, _ ->
    GetUserRegistrationFieldsUseCase(scope.get<AppDataRepository>())
}
