/*
 * A Koin definition that builds GetUserSegmentationsStorylyUseCase from five scope-resolved
 * inputs.
 */
package app.di6

import app.budget.GetUserSegmentationsStorylyUseCase
import app.config.SettingsStore
import app.data.dao.AccountDataSource
import app.data.dao.TransactionDataAccess
import app.integration.DateFormatter
import app.repository2.AppDataRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The order is app data, settings, accounts, transactions, date formatter, and it must match the
 * constructor, since the arguments are positional.
 */
val RecurringBillFactory: Function2<Scope, DefinitionParameters, GetUserSegmentationsStorylyUseCase> = { scope, _ ->
    GetUserSegmentationsStorylyUseCase(
        scope.get<AppDataRepository>(),
        scope.get<SettingsStore>(),
        scope.get<AccountDataSource>(),
        scope.get<TransactionDataAccess>(),
        scope.get<DateFormatter>()
    )
}
