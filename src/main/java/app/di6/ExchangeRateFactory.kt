/*
 * A Koin definition that builds TermsListUseCase around the InstitutionRepository resolved from
 * the scope.
 */
package app.di6

import app.institution.InstitutionRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import terms.usecase.TermsListUseCase

val ExchangeRateFactory: Function2<Scope, DefinitionParameters, TermsListUseCase> = { scope, _ ->
    TermsListUseCase(scope.get<InstitutionRepository>())
}
