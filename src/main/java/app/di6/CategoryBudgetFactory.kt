/*
 * A Koin definition that supplies CalendarDayChecker as a ShouldShowTrialBannerUseCaseImpl,
 * passing the remote config reader and then the calendar source, both resolved from the scope.
 */
package app.di6

import app.analytics2.RemoteConfigReader
import app.budget.CalendarDayChecker
import app.budget.ShouldShowTrialBannerUseCaseImpl
import sources.CalendarSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val CategoryBudgetFactory: Function2<Scope, DefinitionParameters, CalendarDayChecker> = { scope, _ ->
        ShouldShowTrialBannerUseCaseImpl(
            scope.get<RemoteConfigReader>(),
            scope.get<CalendarSource>()
        )
}
