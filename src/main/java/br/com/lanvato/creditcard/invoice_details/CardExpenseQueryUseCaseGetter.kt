/*
 * Supplies a CardExpenseQueryUseCase by asking the root Koin scope of the given callbacks,
 * forwarding the qualifier and parameters captured at construction.
 */
package br.com.lanvato.creditcard.invoice_details

import android.content.ComponentCallbacks
import creditcard.domain.CardExpenseQueryUseCase
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class CardExpenseQueryUseCaseGetter(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> CardExpenseQueryUseCase {

    /**
     * Being a () -> CardExpenseQueryUseCase, it can serve as a lazy initializer; each call repeats
     * the lookup.
     */
    override fun invoke(): CardExpenseQueryUseCase {
        return callbacks.getKoin()._scopeRegistry.rootScope.get(
            CardExpenseQueryUseCase::class,
            qualifier,
            parameters
        )
    }
}
