/*
 * A Koin definition that builds TermsSubmitUseCase around the InstitutionRepository resolved from
 * the scope.
 */
package app.di6

import app.institution.InstitutionRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import terms.usecase.TermsSubmitUseCase

val StatementFactory: Function2<Scope, DefinitionParameters, TermsSubmitUseCase> = { scope, _ ->
    TermsSubmitUseCase(scope.get<InstitutionRepository>())
}
