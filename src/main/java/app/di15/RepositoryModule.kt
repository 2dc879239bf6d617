/*
 * Registers the three sync JSON mappers as Koin factories, so each injection receives a new mapper
 * instance.
 */
package app.di15

import app.sync.json.BankAccountMapper
import app.sync.json.ExpenseSummaryMapper
import app.sync.json.IncomeSummaryMapper
import org.koin.dsl.module

/**
 * Sync mappers.
 */
object RepositoryModule {
    val module =
        module {
            factory { ExpenseSummaryMapper() }
            factory { IncomeSummaryMapper() }
            factory { BankAccountMapper() }
        }
}
