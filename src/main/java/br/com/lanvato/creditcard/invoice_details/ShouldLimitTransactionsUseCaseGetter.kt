/*
 * Resolves a ShouldLimitTransactionsByUserJourneyAdUseCase from the root Koin scope of the
 * supplied callbacks, forwarding the qualifier and parameter definition captured at construction.
 */
package br.com.lanvato.creditcard.invoice_details

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import settings2.ShouldLimitTransactionsByUserJourneyAdUseCase

class ShouldLimitTransactionsUseCaseGetter(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> ShouldLimitTransactionsByUserJourneyAdUseCase {

    /**
     * Being a function type, it can act as a lazy initializer; each invocation asks Koin again,
     * which fails if no definition matches the type and qualifier.
     */
    override fun invoke(): ShouldLimitTransactionsByUserJourneyAdUseCase {
        return callbacks.getKoin()._scopeRegistry.rootScope.get(
            ShouldLimitTransactionsByUserJourneyAdUseCase::class,
            qualifier,
            parameters
        )
    }
}
