package app.di6

import app.budget.GetAccountBalanceUseCase
import app.budget.GetAccountsWithBalanceUseCase
import app.data.dao.TransactionDataAccess
import app.repository2.BankingInstitutionRepository
import domain.repository.IntegrationStore
import domain.repository.IntegrationEntityStore
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * GetAccountBalanceUseCase also comes from the graph, so that use case needs its own definition;
 * IntegrationEntityStore is passed before IntegrationStore.
 */
val CategoryListFactory: Function2<Scope, DefinitionParameters, GetAccountsWithBalanceUseCase> = { scope, _ ->
        GetAccountsWithBalanceUseCase(
            scope.get<TransactionDataAccess>(),
            scope.get<BankingInstitutionRepository>(),
            scope.get<IntegrationEntityStore>(),
            scope.get<IntegrationStore>(),
            scope.get<GetAccountBalanceUseCase>()
        )
}
