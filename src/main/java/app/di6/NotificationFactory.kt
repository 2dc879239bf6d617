/*
 * A Koin definition that serves the ShouldShowCompleteRegistrationDialogUseCase interface with its
 * Impl class, built on the AppDataRepository resolved from the scope.
 */
package app.di6

import app.budget.ShouldShowCompleteRegistrationDialogUseCase
import app.budget.ShouldShowCompleteRegistrationDialogUseCaseImpl
import app.repository2.AppDataRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val NotificationFactory: Function2<Scope, DefinitionParameters, ShouldShowCompleteRegistrationDialogUseCase> = { scope, _ ->
    ShouldShowCompleteRegistrationDialogUseCaseImpl(scope.get<AppDataRepository>())
}
