/*
 * A Koin definition that answers requests for TermsStatusUseCase by building one around the
 * InstitutionRepository resolved from the same scope.
 */
package app.di6

import app.institution.InstitutionRepository
import terms.usecase.TermsStatusUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val BalanceFactory: Function2<Scope, DefinitionParameters, TermsStatusUseCase> = { scope, _ ->
    TermsStatusUseCase(scope.get<InstitutionRepository>())
}
