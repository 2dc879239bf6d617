/*
 * A Koin definition that ignores its parameters and supplies DateRangeChecker as a
 * RegistrationDialogUseCaseImpl built on the scope's AppDataRepository.
 */
package app.di6

import app.budget.DateRangeChecker
import app.budget.RegistrationDialogUseCaseImpl
import app.repository2.AppDataRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val BackupFactory: Function2<Scope, DefinitionParameters, DateRangeChecker> = { scope, _ ->
    RegistrationDialogUseCaseImpl(scope.get<AppDataRepository>())
}
