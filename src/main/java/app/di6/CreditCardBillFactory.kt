/*
 * A Koin definition that assembles InvoiceSummaryUseCase from a settings store and three card or
 * invoice use cases, all resolved from the scope.
 */
package app.di6

import app.config.SettingsStore
import creditcard.domain.CardDebitTotalUseCase
import creditcard.domain.GetInvoiceRemainingUseCase
import creditcard.domain.GetInvoiceTotalUseCase
import creditcard.domain.InvoiceSummaryUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * scope.get(X::class) is the non-reified form of scope.get<X>(), so each of the four dependencies
 * needs its own definition in the graph.
 */
val CreditCardBillFactory: Function2<Scope, DefinitionParameters, InvoiceSummaryUseCase> = { scope, _ ->
        InvoiceSummaryUseCase(
            scope.get(SettingsStore::class),
            scope.get(CardDebitTotalUseCase::class),
            scope.get(GetInvoiceTotalUseCase::class),
            scope.get(GetInvoiceRemainingUseCase::class)
        )
}
